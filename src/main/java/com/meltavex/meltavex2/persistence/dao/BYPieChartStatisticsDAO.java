/*
 * Sums the per-lesson rows of by_statistics_overview for one learn method into a single
 * BYStatisticOverview, over every non-deleted category, one category or one lesson. All three
 * entry points share the SUMS query and append at most one more filter. load then maps the nine
 * result columns by position.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYStatisticOverview;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The sums of the statistics overview (see BYStatisticsOverviewDAO) that the home screen's pie
 * charts show: over all categories, one category or one lesson. The target is how far the cards of
 * the lessons selected for learning have come, in percent (all in box 6 = 100).
 */
public class BYPieChartStatisticsDAO extends BYDAOAbstract {

    /**
     * Without GROUP BY the query yields one row even when nothing matches. SUM then gives NULL,
     * and IFNULL turns it into 0. The target is the weighted boxes of selected rows times 100,
     * divided by six times their cards. For example, 10 selected cards with a weighted sum of 30
     * give 30 * 100 / 60 = 50. With no selected cards the divisor is 0, SQLite yields NULL, and
     * the target becomes 0.
     */
    private static final String SUMS = "SELECT IFNULL(SUM(s.cards), 0), IFNULL(SUM(CASE WHEN s.in_selection = 1 THEN "
            + BYStatisticsOverviewDAO.WEIGHTED_BOXES + " ELSE 0 END) * 100 / SUM(CASE WHEN s.in_selection = 1 THEN 6 * s.cards ELSE 0 END), 0),"
            + " IFNULL(SUM(s.unseen), 0), IFNULL(SUM(s.box1), 0), IFNULL(SUM(s.box2), 0), IFNULL(SUM(s.box3), 0),"
            + " IFNULL(SUM(s.box4), 0), IFNULL(SUM(s.box5), 0), IFNULL(SUM(s.box6), 0)"
            + " FROM by_statistics_overview s JOIN by_lesson l ON l.lesson_id = s.fk_lesson_id"
            + " JOIN by_category c ON c.category_id = l.fk_category_id WHERE c.deleted = 0 AND s.fk_learn_method_id = ?";

    public BYPieChartStatisticsDAO(SQLiteDatabase database) {
        super(database);
    }

    public BYStatisticOverview loadPieChartStatistics(int learnMethodId) {
        return load(SUMS, args(learnMethodId));
    }

    public BYStatisticOverview loadPieChartStatistics(int learnMethodId, long categoryId) {
        // learnMethodId goes first because the method placeholder in SUMS comes before the
        // appended one.
        return load(SUMS + " AND c.category_id = ?", args(learnMethodId, categoryId));
    }

    public BYStatisticOverview loadPieChartStatisticsForLesson(int learnMethodId, long lessonId) {
        return load(SUMS + " AND l.lesson_id = ?", args(learnMethodId, lessonId));
    }

    private BYStatisticOverview load(String sql, String[] selectionArgs) {
        BYStatisticOverview overview = new BYStatisticOverview();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            // If no row comes back, the overview keeps its default values.
            if (cursor.moveToFirst()) {
                // Indices follow the select list of SUMS: 0 is the card count, 1 the target, 2
                // unseen, and 3 to 8 boxes 1 to 6. Reordering SUMS means changing these together.
                overview.setCount(cursor.getInt(0));
                overview.setTarget(cursor.getInt(1));
                overview.setCardsUnseen(cursor.getInt(2));
                overview.setCardsInBox1(cursor.getInt(3));
                overview.setCardsInBox2(cursor.getInt(4));
                overview.setCardsInBox3(cursor.getInt(5));
                overview.setCardsInBox4(cursor.getInt(6));
                overview.setCardsInBox5(cursor.getInt(7));
                overview.setCardsInBox6(cursor.getInt(8));
            }
        } finally {
            cursor.close();
        }
        return overview;
    }
}
