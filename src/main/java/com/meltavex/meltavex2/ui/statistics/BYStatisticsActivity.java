/*
 * Builds the statistics screen as a pager of ready-made pages, one per data source the intent
 * carries, in the fixed order overview, success, diligence, prospect; a missing extra leaves its
 * page out. The titles and pages lists grow in step, so a pager position indexes both. Success and
 * diligence pages share one layout with a period spinner whose choice rebuilds their day columns,
 * while the overview and prospect pages are filled once. Every beam length is a value divided by
 * the largest value on its page (by the total for the overview), through share.
 */
package com.meltavex.meltavex2.ui.statistics;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.databinding.ContentviewStatisticsDiligenceSingleBlockBinding;
import com.meltavex.meltavex2.databinding.ContentviewStatisticsOverviewBinding;
import com.meltavex.meltavex2.databinding.ContentviewStatisticsProspectBinding;
import com.meltavex.meltavex2.databinding.ContentviewStatisticsProspectSingleBlockBinding;
import com.meltavex.meltavex2.databinding.ContentviewStatisticsSuccessAndDiligenceBinding;
import com.meltavex.meltavex2.databinding.ContentviewStatisticsSuccessSingleBlockBinding;
import com.meltavex.meltavex2.ui.BYAbstractActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The statistics of a learn method for all categories, a category or a lesson, one page each for
 * the data sources the intent brings (extras OVERVIEW_DATASOURCE, SUCCESS_DATASOURCE,
 * DILIGENCE_DATASOURCE, PROSPECT_DATASOURCE): the cards per box, the known and not known answers
 * per day, the minutes learned per day and the cards due on the coming days.
 */
public class BYStatisticsActivity extends BYAbstractActivity {

    /**
     * Days per spinner entry, indexed by spinner position, so R.array.statistics_periods must list
     * its periods in this order. Each period must be at most the success and diligence DAYS (30),
     * because DAYS minus the period is used as the first array index.
     */
    private static final int[] PERIODS = {7, 30};
    /**
     * Colour resources for boxes 1 to 6 at index box - 1; box 6's colour also marks known answers
     * and box 1's not known ones.
     */
    private static final int[] BOX_COLORS = {R.color.box_1_color, R.color.box_2_color, R.color.box_3_color,
            R.color.box_4_color, R.color.box_5_color, R.color.box_6_color};

    /**
     * Parallel to pages: titles.get(i) is the tab title of pages.get(i), and both are filled only
     * through addPage.
     */
    private final List<CharSequence> titles = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();

    @Override
    protected int getLayout() {
        return R.layout.contentview_statistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.statistics_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Each extra is null when the caller did not send it, and the matching page is then not
        // added.
        BYStatisticsOverviewDataSource overview = (BYStatisticsOverviewDataSource) getIntent().getSerializableExtra("OVERVIEW_DATASOURCE");
        BYStatisticsSuccessDataSource success = (BYStatisticsSuccessDataSource) getIntent().getSerializableExtra("SUCCESS_DATASOURCE");
        BYStatisticsDiligenceDataSource diligence = (BYStatisticsDiligenceDataSource) getIntent().getSerializableExtra("DILIGENCE_DATASOURCE");
        BYStatisticsProspectDataSource prospect = (BYStatisticsProspectDataSource) getIntent().getSerializableExtra("PROSPECT_DATASOURCE");
        if (overview != null) {
            addPage(R.string.statistics_tab_overview, overviewPage(overview));
        }
        if (success != null) {
            addPage(R.string.statistics_tab_success, successPage(success));
        }
        if (diligence != null) {
            addPage(R.string.statistics_tab_diligence, diligencePage(diligence));
        }
        if (prospect != null) {
            addPage(R.string.statistics_tab_prospect, prospectPage(prospect));
        }
        ViewPager pager = findViewById(R.id.statistics_pager);
        // Pages are built once and kept in pages. The adapter only attaches and detaches them, so
        // the object it hands out is the view itself and isViewFromObject can compare identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Only detaches the view; it stays in pages so a later instantiateItem can attach
                // the same view again.
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        });
    }

    private void addPage(int title, View page) {
        titles.add(getString(title));
        pages.add(page);
    }

    private View overviewPage(BYStatisticsOverviewDataSource source) {
        ContentviewStatisticsOverviewBinding binding = ContentviewStatisticsOverviewBinding.inflate(getLayoutInflater());
        BYStatisticsBeamView[] beams = {binding.statisticsOverviewBox1CanvasView, binding.statisticsOverviewBox2CanvasView,
                binding.statisticsOverviewBox3CanvasView, binding.statisticsOverviewBox4CanvasView,
                binding.statisticsOverviewBox5CanvasView, binding.statisticsOverviewBox6CanvasView};
        android.widget.TextView[] texts = {binding.statisticsOverviewBox1Textview, binding.statisticsOverviewBox2Textview,
                binding.statisticsOverviewBox3Textview, binding.statisticsOverviewBox4Textview,
                binding.statisticsOverviewBox5Textview, binding.statisticsOverviewBox6Textview};
        // Boxes are numbered 1 to 6 while the arrays start at 0, hence box - 1. A box's beam is
        // its share of all cards: 5 of 20 cards fills a quarter, and with 0 cards in total every
        // beam stays empty.
        for (int box = 1; box <= 6; box++) {
            int cards = source.getCardsInBox(box);
            beams[box - 1].setBeam(share(cards, source.getTotal()), ContextCompat.getColor(this, BOX_COLORS[box - 1]));
            texts[box - 1].setText(getString(R.string.statistics_box, box, cards(cards)));
        }
        binding.statisticsOverviewSummaryOwner.setText(source.getOwner());
        binding.statisticsOverviewSummaryTotal.setText(getString(R.string.statistics_total, cards(source.getTotal())));
        binding.statisticsOverviewSummaryUnseen.setText(getString(R.string.statistics_unseen, cards(source.getUnseen())));
        return binding.getRoot();
    }

    private View successPage(final BYStatisticsSuccessDataSource source) {
        final ContentviewStatisticsSuccessAndDiligenceBinding binding = periodPage(R.string.statistics_axis_answers);
        PeriodListener listener = new PeriodListener() {
            @Override
            void showDays(int days) {
                // The source's last index is today, so a 7-day period covers indices 23 to 29 of
                // 30. The first loop finds the busiest day and the totals. The second loop builds
                // the columns, scaled against that busiest day so it fills the full height.
                int first = BYStatisticsSuccessDataSource.DAYS - days;
                int max = 0;
                int known = 0;
                int answers = 0;
                for (int day = first; day < BYStatisticsSuccessDataSource.DAYS; day++) {
                    // Known and not known beams share one maximum; with max 10, a day of 4 known
                    // and 2 not known fills 0.4 and 0.2.
                    max = Math.max(max, source.getKnown(day) + source.getNotKnown(day));
                    known += source.getKnown(day);
                    answers += source.getKnown(day) + source.getNotKnown(day);
                }
                // Clears the previous period's columns, since a new choice rebuilds the grid
                // instead of adding to it.
                binding.statisticsGrid.removeAllViews();
                for (int day = first; day < BYStatisticsSuccessDataSource.DAYS; day++) {
                    ContentviewStatisticsSuccessSingleBlockBinding block = ContentviewStatisticsSuccessSingleBlockBinding
                            .inflate(getLayoutInflater(), binding.statisticsGrid, false);
                    block.statisticsSuccessCanvasViewRight.setBeam(share(source.getKnown(day), max), ContextCompat.getColor(
                            BYStatisticsActivity.this, R.color.box_6_color));
                    block.statisticsSuccessCanvasViewWrong.setBeam(share(source.getNotKnown(day), max), ContextCompat.getColor(
                            BYStatisticsActivity.this, R.color.box_1_color));
                    // Turns the index into days from today: index 29 gives 0 (today) and index 23
                    // gives -6.
                    block.statisticsSuccessTextview.setText(dayLabel(day - BYStatisticsSuccessDataSource.DAYS + 1));
                    addColumn(binding, block.getRoot(), block.statisticsSuccessCanvasViewRight, block.statisticsSuccessCanvasViewWrong);
                }
                binding.statisticsSummaryOwner.setText(getString(R.string.statistics_success_summary, known, answers));
            }
        };
        binding.statisticsPeriodSpinner.setOnItemSelectedListener(listener);
        // Fills the page before the spinner reports any selection. If the spinner later reports
        // its first entry, the grid is cleared and rebuilt, not doubled.
        listener.showDays(PERIODS[0]);
        return binding.getRoot();
    }

    private View diligencePage(final BYStatisticsDiligenceDataSource source) {
        final ContentviewStatisticsSuccessAndDiligenceBinding binding = periodPage(R.string.statistics_axis_minutes);
        PeriodListener listener = new PeriodListener() {
            @Override
            void showDays(int days) {
                int first = BYStatisticsDiligenceDataSource.DAYS - days;
                int max = 0;
                int minutes = 0;
                for (int day = first; day < BYStatisticsDiligenceDataSource.DAYS; day++) {
                    max = Math.max(max, source.getMinutes(day));
                    minutes += source.getMinutes(day);
                }
                binding.statisticsGrid.removeAllViews();
                for (int day = first; day < BYStatisticsDiligenceDataSource.DAYS; day++) {
                    ContentviewStatisticsDiligenceSingleBlockBinding block = ContentviewStatisticsDiligenceSingleBlockBinding
                            .inflate(getLayoutInflater(), binding.statisticsGrid, false);
                    // setShare keeps the beam's current colour, so duration beams use the beam
                    // view's default colour.
                    block.statisticsDiligenceCanvasViewDuration.setShare(share(source.getMinutes(day), max));
                    block.statisticsDiligenceTextview.setText(getString(R.string.statistics_minutes, source.getMinutes(day)) + "\n"
                            + dayLabel(day - BYStatisticsDiligenceDataSource.DAYS + 1));
                    addColumn(binding, block.getRoot(), block.statisticsDiligenceCanvasViewDuration);
                }
                // The total minutes serve both as the plural's quantity and as its number.
                binding.statisticsSummaryOwner.setText(getString(R.string.statistics_diligence_summary, getResources().getQuantityString(R.plurals.minutes, minutes, minutes)));
            }
        };
        binding.statisticsPeriodSpinner.setOnItemSelectedListener(listener);
        listener.showDays(PERIODS[0]);
        return binding.getRoot();
    }

    /**
     * Unlike the period pages, this page always shows all of the prospect's DAYS, with index 0
     * being today, so day itself is the offset for dayLabel. Rows are inflated straight into the
     * grid (attach true) and keep the order of the days, with beams scaled against the busiest
     * day.
     */
    private View prospectPage(BYStatisticsProspectDataSource source) {
        ContentviewStatisticsProspectBinding binding = ContentviewStatisticsProspectBinding.inflate(getLayoutInflater());
        int max = 0;
        int total = 0;
        for (int day = 0; day < BYStatisticsProspectDataSource.DAYS; day++) {
            max = Math.max(max, source.getDue(day));
            total += source.getDue(day);
        }
        for (int day = 0; day < BYStatisticsProspectDataSource.DAYS; day++) {
            ContentviewStatisticsProspectSingleBlockBinding row = ContentviewStatisticsProspectSingleBlockBinding
                    .inflate(getLayoutInflater(), binding.statisticsGridProspect, true);
            row.statisticsProspect.setShare(share(source.getDue(day), max));
            row.statisticsProspectText.setText(getString(R.string.statistics_prospect_day, dayLabel(day), cards(source.getDue(day))));
        }
        binding.statisticsProspectText.setText(getString(R.string.statistics_prospect_summary, cards(total)));
        binding.statisticsTextXAxis.setText(R.string.statistics_axis_days);
        return binding.getRoot();
    }

    /** A success or diligence page, its period picker set to the first period. */
    private ContentviewStatisticsSuccessAndDiligenceBinding periodPage(int yAxis) {
        // The spinner starts at position 0, matching the PERIODS[0] days that success and
        // diligence pages show first.
        ContentviewStatisticsSuccessAndDiligenceBinding binding = ContentviewStatisticsSuccessAndDiligenceBinding.inflate(getLayoutInflater());
        ArrayAdapter<CharSequence> periods = ArrayAdapter.createFromResource(this, R.array.statistics_periods,
                android.R.layout.simple_spinner_item);
        periods.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.statisticsPeriodSpinner.setAdapter(periods);
        binding.statisticsTextXAxis.setText(R.string.statistics_axis_days);
        binding.statisticsTextYAxis.setText(yAxis);
        return binding;
    }

    /** Adds a day's column to the grid, its beams standing upright. */
    private void addColumn(ContentviewStatisticsSuccessAndDiligenceBinding binding, View column, BYStatisticsBeamView... beams) {
        // Converts dp to pixels: each beam is 24 dp wide and the beams split 120 dp of height, so
        // a success column has two 60 dp beams and a diligence column one beam of 120 dp. Both are
        // taller than wide, which makes the beam view fill from the bottom.
        float density = getResources().getDisplayMetrics().density;
        for (BYStatisticsBeamView beam : beams) {
            beam.setLayoutParams(new LinearLayout.LayoutParams((int) (24 * density), (int) (120 * density / beams.length)));
        }
        // Fixes every day column at 56 dp wide, whatever its label.
        binding.statisticsGrid.addView(column, new LinearLayout.LayoutParams((int) (56 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The date of the day that lies the given days after today. */
    private String dayLabel(int daysFromToday) {
        // Takes today's local midnight moved by the given days and formats it as a short date of
        // the default locale; -6 gives the date six days ago.
        return DateFormat.getDateInstance(DateFormat.SHORT).format(
                new Date(BYStatisticsSuccessDataSource.dayStart(System.currentTimeMillis(), daysFromToday)));
    }

    /** "1 card", "2 cards". */
    private String cards(int count) {
        // The count is both the plural's quantity and the number placed in the text.
        return getResources().getQuantityString(R.plurals.filecards, count, count);
    }

    private static float share(int part, int whole) {
        // A whole of 0 (no cards, answers or minutes) gives an empty beam instead of NaN or
        // infinity. The result is not clamped here; the beam view limits it to 0 to 1.
        return whole == 0 ? 0f : (float) part / whole;
    }

    /** Shows the days of the period picked (the first one at the start). */
    private abstract static class PeriodListener implements AdapterView.OnItemSelectedListener {
        abstract void showDays(int days);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            showDays(PERIODS[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
