/*
 * Shows one learn method's card distribution as a ring chart, with one slice for unseen cards and
 * one for each of six boxes. The statistics cover a category, a lesson or everything, depending on
 * the serialized container in the fragment arguments. onCreateView reads the arguments and builds
 * the chart, and updatePieChart later swaps the container and rebuilds the data in place. Both
 * paths load statistics, then build the data set (which also decides whether there are cards to
 * learn), then configure the chart, whose center text depends on that decision. Tapping the chart
 * saves the learn method as current and opens the learn-selection screen, preselected to the
 * lesson or category.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.meltavex.meltavex2.BYApplication;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnMethodFactory;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYContainerObject;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYStatisticOverview;
import com.meltavex.meltavex2.persistence.dao.BYPieChartStatisticsDAO;
import com.meltavex.meltavex2.util.BYUtility;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class BYPieChartFragment extends Fragment {
    public static final String INTENT_CATEGORY_ID = "categoryID";
    private static final String ARG_PAGE_NUMBER = "page_number";
    private static final String ARG_PAGE_CATEGORY_OR_LESSON = "categoryOrLesson";
    private static final String PIE_DATA_SET = "PieDataSet";
    /**
     * Duration in milliseconds, used for both the X and Y animation whenever the chart is built or
     * rebuilt.
     */
    private static final int ANIMATION_DURATION = 800;
    private PieChart mPieChart;
    private BYStatisticOverview mPieChartStatistics;
    /**
     * Learn method id taken from the arguments; it selects which statistics are loaded and is
     * saved as the current method on click.
     */
    private int mLearnmethodID;
    /**
     * Set by getEntries and read by getCenterText, so it only holds a meaningful value after
     * createSet has run.
     */
    private boolean mCardsToLearn;
    private BYContainerObject mCategoryOrLesson;
    private Activity mActivity;

    /**
     * Both values go into the arguments bundle rather than fields, so they survive fragment
     * recreation; the container may be null, which selects the statistics across all cards.
     */
    public static BYPieChartFragment newInstance(BYLearnMethodFactory.Method learnengine, BYContainerObject categoryOrLesson) {
        BYPieChartFragment fragment = new BYPieChartFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_NUMBER, learnengine.getId());
        args.putSerializable(ARG_PAGE_CATEGORY_OR_LESSON, categoryOrLesson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.piechart_fragment, container, false);
        mPieChart = view.findViewById(R.id.chart);

        // Falls back to method id 1 if the argument is missing.
        mLearnmethodID = getArguments().getInt(ARG_PAGE_NUMBER, 1);
        mCategoryOrLesson = (BYContainerObject) getArguments().getSerializable(ARG_PAGE_CATEGORY_OR_LESSON);

        // Runs before mActivity is assigned; this is harmless because the click listener reads
        // mActivity only when a click happens.
        createAndSetupPieChart();

        mActivity = getActivity();

        return view;
    }

    private void createAndSetupPieChart() {
        getBYPieChartStatistics();
        PieDataSet dataSet = createSet();
        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        // Must come after createSet: setupPieChart builds the center text from mCardsToLearn,
        // which getEntries sets while building the set.
        setupPieChart();
        mPieChart.setData(data);

        mPieChart.animateXY(ANIMATION_DURATION, ANIMATION_DURATION);
    }

    /**
     * Writes the new container into the arguments too, so a later onCreateView loads it; if the
     * view has not been created yet, that is all this method does.
     */
    public void updatePieChart(BYContainerObject categoryOrLesson) {
        mCategoryOrLesson = categoryOrLesson;
        getArguments().putSerializable(ARG_PAGE_CATEGORY_OR_LESSON, categoryOrLesson);
        if (mPieChart != null) {
            PieData data = mPieChart.getData();

            // The old set at index 0 is dropped before statistics are reloaded and a fresh set is
            // installed.
            data.removeDataSet(0);

            getBYPieChartStatistics();

            data.setDataSet(createSet());
            data.setDrawValues(false);

            setupPieChart();

            // The data is notified first, then the chart, so slice angles are recalculated from
            // the new entries before the redraw.
            data.notifyDataChanged();
            mPieChart.notifyDataSetChanged();

            mPieChart.animateXY(ANIMATION_DURATION, ANIMATION_DURATION);
        }
    }

    /**
     * Chooses the query by the container's type: a category queries by category id, a lesson by
     * lesson id, and anything else, including null, queries across all cards for the method.
     */
    private void getBYPieChartStatistics() {
        BYPieChartStatisticsDAO pieChartStatisticsDAO = MeltaVex2.dataManager().getPieChartStatisticsDAO();
        if (mCategoryOrLesson instanceof BYCategory) {
            mPieChartStatistics = pieChartStatisticsDAO.loadPieChartStatistics(mLearnmethodID, mCategoryOrLesson.getCategoryId());
        } else if (mCategoryOrLesson instanceof BYLesson) {
            BYLesson lesson = (BYLesson) mCategoryOrLesson;
            mPieChartStatistics = pieChartStatisticsDAO.loadPieChartStatisticsForLesson(mLearnmethodID, lesson.getLessonId());
        } else {
            mPieChartStatistics = pieChartStatisticsDAO.loadPieChartStatistics(mLearnmethodID);
        }
    }

    private void setupPieChart() {
        mPieChart.setTouchEnabled(false);
        // The hole takes the screen background colour, so only the outer ring stands out.
        mPieChart.setHoleColor(getResources().getColor(R.color._MainBackgroundColor));
        Typeface typeface = ResourcesCompat.getFont(MeltaVex2.applicationContext, R.font.app_font);
        mPieChart.setCenterTextTypeface(typeface);
        mPieChart.setDrawCenterText(true);
        mPieChart.setCenterText(getCenterText());
        // The center text may use 75 percent of the hole, and with a hole radius of 95 percent the
        // slices form a thin ring.
        mPieChart.setCenterTextRadiusPercent(75);
        mPieChart.setOnClickListener(createOnClickListener());
        Description description = new Description();
        // An empty description text keeps the chart's corner label from showing.
        description.setText("");
        mPieChart.setDescription(description);
        mPieChart.setHoleRadius(95);


        Legend legend = mPieChart.getLegend();
        legend.setEnabled(false);

        // Tablets get more padding above and below the ring than phones.
        if (BYApplication.isTablet(MeltaVex2.applicationContext)) {
            mPieChart.setExtraOffsets(10, 15, 10, 10);
        } else {
            mPieChart.setExtraOffsets(10, 8, 10, 0);
        }

        // A radius of zero removes the translucent circle drawn around the hole.
        mPieChart.setTransparentCircleRadius(0f);
    }

    private View.OnClickListener createOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected method id is stored under "current_learnengine" before the
                // selection screen is started.
                MeltaVex2.dataManager().getSettingsDAO().saveValue(mLearnmethodID, "current_learnengine");
                Intent startSettingsIntent = new Intent(mActivity, BYLearnSelectionActivity.class);
                // A lesson is checked before a category; for any other container, or null, the
                // intent carries no preselection extra.
                if (mCategoryOrLesson != null) {
                    if (mCategoryOrLesson instanceof BYLesson) {
                        startSettingsIntent.putExtra("PreSelectionLessonId", ((BYLesson) mCategoryOrLesson).getLessonId());
                    } else if (mCategoryOrLesson instanceof BYCategory) {
                        startSettingsIntent.putExtra("PreSelectionCategoryId", mCategoryOrLesson.getCategoryId());
                    }
                }
                mActivity.startActivity(startSettingsIntent);
            }
        };
    }

    private SpannableStringBuilder getCenterText() {
        SpannableStringBuilder centerText = new SpannableStringBuilder("");

        // With a target of 42, this yields a large bold "42", a smaller bold "%", then the
        // learn-goal caption; without cards only the empty-selection text is shown.
        if (mCardsToLearn) {
            BYUtility.appendStyled(centerText, String.format("%d", mPieChartStatistics.getTarget()), new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(5.5f));
            BYUtility.appendStyled(centerText, "%", new StyleSpan(Typeface.BOLD), new RelativeSizeSpan(3.5f));
            BYUtility.appendStyled(centerText, getString(R.string.chart_learngoal), new RelativeSizeSpan(1.5f));
        } else {
            BYUtility.appendStyled(centerText, getString(R.string.chart_empty_learnselection), new RelativeSizeSpan(1.5f));
        }

        return centerText;
    }

    private PieDataSet createSet() {
        PieDataSet set = new PieDataSet(getEntries(), PIE_DATA_SET);
        // Colours are applied by entry index: entry 0 gets the unseen colour, and entries 1 to 6
        // get the box 1 to box 6 colours.
        set.setColors(ContextCompat.getColor(MeltaVex2.applicationContext, R.color.unseen_cards_color),
                ContextCompat.getColor(MeltaVex2.applicationContext, R.color.box_1_color),
                ContextCompat.getColor(MeltaVex2.applicationContext, R.color.box_2_color),
                ContextCompat.getColor(MeltaVex2.applicationContext, R.color.box_3_color),
                ContextCompat.getColor(MeltaVex2.applicationContext, R.color.box_4_color),
                ContextCompat.getColor(MeltaVex2.applicationContext, R.color.box_5_color),
                ContextCompat.getColor(MeltaVex2.applicationContext, R.color.box_6_color));
        set.setSliceSpace(2f);
        return set;
    }

    private List<PieEntry> getEntries() {
        List<PieEntry> entries = new ArrayList<>();
        // Null statistics or a zero count fall through to the placeholder ring.
        if (mPieChartStatistics != null && mPieChartStatistics.getCount() > 0) {
            entries.add(new PieEntry(mPieChartStatistics.getCardsUnseen()));
            entries.add(new PieEntry(getCardsInBoxForCategory(1)));
            entries.add(new PieEntry(getCardsInBoxForCategory(2)));
            entries.add(new PieEntry(getCardsInBoxForCategory(3)));
            entries.add(new PieEntry(getCardsInBoxForCategory(4)));
            entries.add(new PieEntry(getCardsInBoxForCategory(5)));
            entries.add(new PieEntry(getCardsInBoxForCategory(6)));
            mCardsToLearn = true;
        } else {
            // The placeholder has a zero-sized first slice and five equal slices, so it draws as
            // five equal segments in the box 1 to box 5 colours.
            entries.add(new PieEntry(0f));
            entries.add(new PieEntry(1f));
            entries.add(new PieEntry(1f));
            entries.add(new PieEntry(1f));
            entries.add(new PieEntry(1f));
            entries.add(new PieEntry(1f));
            mCardsToLearn = false;
        }
        return entries;
    }

    /**
     * Maps a box number from 1 to 6 to the matching getter; any other number only logs and returns
     * 0.
     */
    private int getCardsInBoxForCategory(int category) {
        int categoryValue = 0;
        switch (category) {
            case 1:
                categoryValue = mPieChartStatistics.getCardsInBox1();
                break;
            case 2:
                categoryValue = mPieChartStatistics.getCardsInBox2();
                break;
            case 3:
                categoryValue = mPieChartStatistics.getCardsInBox3();
                break;
            case 4:
                categoryValue = mPieChartStatistics.getCardsInBox4();
                break;
            case 5:
                categoryValue = mPieChartStatistics.getCardsInBox5();
                break;
            case 6:
                categoryValue = mPieChartStatistics.getCardsInBox6();
                break;
            default:
                Log.d("ContentValues", "getCardsInBoxForCategory: Box existiert nicht!");
        }
        return categoryValue;
    }
}
