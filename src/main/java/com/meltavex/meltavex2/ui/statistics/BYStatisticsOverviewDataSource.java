/*
 * Wraps one pie-chart statistic, loaded through the data manager's DAO, together with the name of
 * what it covers. Each factory picks the scope and the name: the all-categories string resource,
 * the category's name or the lesson's name. The DAO is called only in the factories, so the
 * getters read the statistic loaded then and never query the database themselves.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.app.Activity;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYStatisticOverview;
import com.meltavex.meltavex2.persistence.dao.BYPieChartStatisticsDAO;

import java.io.Serializable;

/**
 * The overview of the statistics screen: how many cards of all categories, a category or a lesson
 * stand unseen and in each box of a learn method (the sums the home screen's charts show).
 */
public class BYStatisticsOverviewDataSource implements Serializable {

    /**
     * The label shown with the numbers, taken from the string resource or from the category or
     * lesson at creation.
     */
    private final String owner;
    private final BYStatisticOverview overview;

    private BYStatisticsOverviewDataSource(String owner, BYStatisticOverview overview) {
        this.owner = owner;
        this.overview = overview;
    }

    public static BYStatisticsOverviewDataSource createStatisticsDataSource(Activity activity, int learnMethodId) {
        return new BYStatisticsOverviewDataSource(activity.getString(R.string.statistics_all_categories),
                dao().loadPieChartStatistics(learnMethodId));
    }

    public static BYStatisticsOverviewDataSource createStatisticsDataSource(Activity activity, int learnMethodId, BYCategory category) {
        return new BYStatisticsOverviewDataSource(category.getName(), dao().loadPieChartStatistics(learnMethodId, category.getCategoryId()));
    }

    /**
     * Lessons go through their own DAO method, while the category factory passes the category id
     * to the general one.
     */
    public static BYStatisticsOverviewDataSource createStatisticsDataSource(Activity activity, int learnMethodId, BYLesson lesson) {
        return new BYStatisticsOverviewDataSource(lesson.getName(), dao().loadPieChartStatisticsForLesson(learnMethodId, lesson.getLessonId()));
    }

    private static BYPieChartStatisticsDAO dao() {
        return MeltaVex2.dataManager().getPieChartStatisticsDAO();
    }

    public String getOwner() {
        return owner;
    }

    /**
     * The total is the statistic's own count, not a sum of the unseen cards and the boxes worked
     * out here.
     */
    public int getTotal() {
        return overview.getCount();
    }

    public int getUnseen() {
        return overview.getCardsUnseen();
    }

    /** The cards in box 1 to 6. */
    public int getCardsInBox(int box) {
        // Any box other than 1 to 5, such as 0 or 7, falls to the default and gets box 6's count;
        // getCardsInBox(0) returns getCardsInBox6().
        switch (box) {
            case 1: return overview.getCardsInBox1();
            case 2: return overview.getCardsInBox2();
            case 3: return overview.getCardsInBox3();
            case 4: return overview.getCardsInBox4();
            case 5: return overview.getCardsInBox5();
            default: return overview.getCardsInBox6();
        }
    }
}
