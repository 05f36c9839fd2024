/*
 * Answers for two categories are stored at set minutes after midnight, and one card is put overdue
 * in box 1. The statistics screen is then opened with the four data sources a list screen would
 * put into its intent. Each of the four pager pages is checked through its texts and through the
 * share of its bar that a beam draws. The expected numbers show the reach of each source. Overview
 * and prospect are limited to Biology, while success and diligence also count Physics's answer,
 * since they are created without a category.
 */
package com.meltavex.meltavex2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsActivity;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsDiligenceDataSource;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsOverviewDataSource;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsProspectDataSource;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsSuccessDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The statistics screen, opened for a category as the list screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * One minute in milliseconds.
     */
    private static final long MINUTE = 60 * 1000;
    private static final int LONG_TERM = 1;

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsOverviewSuccessDiligenceAndProspectOfACategory() {
        long now = System.currentTimeMillis();
        java.util.Calendar midnight = java.util.Calendar.getInstance();
        midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
        midnight.set(java.util.Calendar.MINUTE, 0);
        // A minute past midnight keeps every answer, the last at 40 minutes later, within today's
        // day column.
        long start = midnight.getTimeInMillis() + MINUTE; // all answers today
        HomeFixture biology = new HomeFixture("Biology", 5)
                .answer(0, LONG_TERM, 1, false, start)                   // due tomorrow
                .answer(1, LONG_TERM, 2, true, start + 2 * MINUTE)       // due in 3 days
                .answer(2, LONG_TERM, 2, true, start + 3 * MINUTE)
                .answer(3, LONG_TERM, 1, true, start + 30 * MINUTE)      // after a pause
                .box(4, LONG_TERM, 1, now - 5 * 24 * 60 * MINUTE);       // overdue: due today
        // Physics's box 6 answer counts in success and diligence only; the prospect counts none of
        // its cards.
        new HomeFixture("Physics", 2).answer(0, LONG_TERM, 6, true, start + 40 * MINUTE);
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();

        // A plain activity built but never started serves as the context that creates the data
        // sources and the intent.
        Activity list = Robolectric.buildActivity(Activity.class).get();
        Intent intent = new Intent(list, BYStatisticsActivity.class)
                .putExtra("OVERVIEW_DATASOURCE", BYStatisticsOverviewDataSource.createStatisticsDataSource(list, LONG_TERM, biology.category))
                .putExtra("SUCCESS_DATASOURCE", BYStatisticsSuccessDataSource.createStatisticsDataSource(list, LONG_TERM))
                .putExtra("DILIGENCE_DATASOURCE", BYStatisticsDiligenceDataSource.createStatisticsDataSource(list, LONG_TERM))
                .putExtra("PROSPECT_DATASOURCE", BYStatisticsProspectDataSource.createStatisticsDataSource(list, LONG_TERM, biology.category, null));
        ViewPager pager = Robolectric.buildActivity(BYStatisticsActivity.class, intent).setup().get().findViewById(R.id.statistics_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Keeps all four pages built at once, so page() can find each of them among the pager's
        // children.
        pager.setOffscreenPageLimit(3);
        shadowOf(Looper.getMainLooper()).idle();

        View overview = page(pager, R.id.statistics_overview_summary_total);
        assertEquals("Biology", text(overview, R.id.statistics_overview_summary_owner));
        assertEquals("5 cards in total", text(overview, R.id.statistics_overview_summary_total));
        // Cards 0, 3 and 4 are in box 1, and 3 of 5 gives the 0.6 that the box 1 beam fills.
        assertEquals("Box 1: 3 cards", text(overview, R.id.statistics_overview_box1_textview));
        assertEquals("Box 2: 2 cards", text(overview, R.id.statistics_overview_box2_textview));
        assertEquals(0.6f, drawnShare(overview.findViewById(R.id.statistics_overview_box1_canvas_view)), 0.001);

        View success = page(pager, R.id.statistics_success_canvas_view_right);
        // Biology's four answers (one wrong) plus Physics's one right answer. Card 4 was put into
        // its box without an answer, so it adds no history.
        assertEquals("4 of 5 answers known", text(success, R.id.statistics_summary_owner));
        LinearLayout days = success.findViewById(R.id.statistics_grid);
        assertEquals(7, days.getChildCount());
        // The last of the 7 day columns is today, and all five answers fall on it: 4/5 = 0.8 right
        // and 1/5 = 0.2 wrong.
        View today = days.getChildAt(6);
        assertEquals(0.8f, drawnShare(today.findViewById(R.id.statistics_success_canvas_view_right)), 0.001);
        assertEquals(0.2f, drawnShare(today.findViewById(R.id.statistics_success_canvas_view_wrong)), 0.001);

        // 2 + 1 minutes, a pause of 27 minutes, then 10 minutes up to the Physics answer
        assertEquals("13 minutes learned", text(page(pager, R.id.statistics_diligence_canvas_view_duration), R.id.statistics_summary_owner));

        View prospect = page(pager, R.id.statistics_grid_prospect);
        assertEquals("5 cards due in the next 7 days", text(prospect, R.id.statistics_prospect_text));
        LinearLayout coming = prospect.findViewById(R.id.statistics_grid_prospect);
        // Day 0 holds overdue card 4, day 1 holds the two box 1 answers (cards 0 and 3), and day 3
        // holds the two box 2 answers (cards 1 and 2), 5 cards in all.
        assertEquals(1, count(coming, 0));
        assertTrue(text(coming.getChildAt(0), R.id.statistics_prospect_text).endsWith(": 1 card"));
        assertEquals(2, count(coming, 1));
        assertEquals(2, count(coming, 3));
    }

    /** The share of its length that a beam fills, as it draws itself laid out 100 px wide. */
    private static float drawnShare(View beam) {
        // Laid out 100 px wide, so the right edge of the beam's rectangle, divided by 100, is the
        // share it fills.
        beam.layout(0, 0, 100, 10);
        float[] right = {-1};
        beam.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float r, float bottom, Paint paint) {
                // Only the last rectangle drawn is kept; if none is drawn, the -1 stays and the
                // method returns -0.01.
                right[0] = r;
            }
        });
        return right[0] / 100;
    }

    /** The page that holds the view. */
    private static View page(ViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        // The view id is put in the message so that a missing page can be told apart from the
        // others.
        throw new AssertionError("no page with " + id);
    }

    /** The cards the prospect row of the day names. */
    private static int count(LinearLayout rows, int day) {
        String text = text(rows.getChildAt(day), R.id.statistics_prospect_text);
        // Keeps only the number from a text ending in ": N card" or ": N cards"; any other text
        // makes parseInt throw.
        return Integer.parseInt(text.replaceAll(".*: (\\d+) cards?", "$1"));
    }
}
