/*
 * Builds two categories whose cards are placed in long-term boxes with chosen last-learned times,
 * then starts the to-do screen and reads its list rows through the adapter. It checks the due
 * count per category, that a card of another learn method is not counted, and that the daily limit
 * setting caps a category's count on the next start.
 */
package com.meltavex.meltavex2.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYTodosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The to-do screen lists per category the long-term cards due today. */
@RunWith(RobolectricTestRunner.class)
public class TodosTest {

    /**
     * 400 days back; the 400L keeps the product, 34,560,000,000 ms, from overflowing int.
     */
    private static final long LONG_AGO = System.currentTimeMillis() - 400L * 24 * 3600 * 1000;

    private static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.todos_listitem_left_textview)).getText() + " "
                + ((TextView) row.findViewById(R.id.todos_listitem_right_textview)).getText();
    }

    @Test
    public void listsDueCardsPerCategoryCappedByTheDailyLimit() {
        // Physics has two due cards; its box 6 card was learned just now, so it is not due.
        new HomeFixture("Physics", 3).box(0, 1, 1, LONG_AGO).box(1, 1, 2, LONG_AGO).box(2, 1, 6, System.currentTimeMillis());
        new HomeFixture("Biology", 4).box(0, 1, 1, LONG_AGO).box(1, 1, 1, LONG_AGO).box(2, 1, 3, LONG_AGO)
                .box(3, 0, 1, LONG_AGO); // another learn method: not a to-do

        ListView list = Robolectric.buildActivity(BYTodosActivity.class).setup().get().findViewById(R.id.todos_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Biology's cards in boxes 1, 1 and 3 are all due, while card 3, held under learn method
        // 0, is left out.
        assertEquals("3 Biology", row(list, 0));
        assertEquals("2 Physics", row(list, 1));

        // With a daily limit of 2, Biology's 3 due cards show as 2. The screen is built again
        // because the list is computed when the screen starts.
        MeltaVex2.dataManager().getSettingsDAO().saveValue(2, "filecards_per_day_longterm");
        list = Robolectric.buildActivity(BYTodosActivity.class).setup().get().findViewById(R.id.todos_listview);
        assertEquals("2 Biology", row(list, 0));
    }
}
