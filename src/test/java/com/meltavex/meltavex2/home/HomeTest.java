/*
 * Drives the home screen through Robolectric after a user and role are stored, the initial sync is
 * marked done and two categories of text cards are given long-term boxes. Each test builds the
 * activity anew and reads what it shows: chart slices read from the pie data, the picker's
 * entries, the drawer's menu and the tour's tooltips. Fake time on the paused main looper is
 * advanced by hand so that delayed updates and the drawer's close animation run. Because the
 * statistics overview table is rebuilt from the card rows, any test that changes boxes or
 * selections rebuilds it before starting the screen.
 */
package com.meltavex.meltavex2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.navigation.NavigationView;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity;
import com.meltavex.meltavex2.ui.BYPieChartNumberpicker;
import com.meltavex.meltavex2.ui.BYTodosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home screen after a login: charts per learn method, the category picker, the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The learn method id whose cards the fixture puts into boxes; it is also the index of that
     * method's chart page.
     */
    private static final int LONG_TERM = 1;
    private HomeFixture biology;

    @Before
    public void loggedInAndSynced() {
        BYUser user = new BYUser();
        user.setUsername("ann@example.org");
        user.setPassword("secret");
        user.setAcceptedLegalVersion(1);
        MeltaVex2.dataManager().getUserDAO().saveUser(user);
        com.meltavex.meltavex2.model.BYAuthority role = new com.meltavex.meltavex2.model.BYAuthority();
        role.setAuthority("ROLE_USER");
        role.setValidUntil(Long.MAX_VALUE);
        MeltaVex2.dataManager().getUserDAO().saveUserRoles(java.util.Collections.singletonList(role));
        new SharedPreferencesUtil(MeltaVex2.applicationContext).setInitialSyncSucceeded(true);
        // Biology's four cards sit in boxes 1, 2 and 2, and one is unseen; Physics's two cards sit
        // in box 6, with one unseen. A last-learned time of 0 keeps these boxes from being treated
        // as fresh answers.
        biology = new HomeFixture("Biology", 4).box(0, LONG_TERM, 1, 0).box(1, LONG_TERM, 2, 0).box(2, LONG_TERM, 2, 0);
        new HomeFixture("Physics", 2).box(0, LONG_TERM, 6, 0);
        // The charts read this summary table rather than the card rows, so it has to be rebuilt
        // after the rows are written.
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
    }

    private static BYHomePieChartActivity startHome() {
        return Robolectric.buildActivity(BYHomePieChartActivity.class).setup().get();
    }

    /** The slices of the chart of the learn method's page: unseen, then boxes 1 to 6. */
    private static String slices(BYHomePieChartActivity home, int page) {
        // Finds the page by its page_number argument rather than by its position in the list, and
        // fails with NoSuchElementException when no page carries that number.
        Fragment fragment = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("page_number") == page).findFirst().get();
        PieDataSet set = ((PieChart) fragment.requireView().findViewById(R.id.chart)).getData().getDataSet();
        StringBuilder values = new StringBuilder();
        for (PieEntry entry : set.getEntries()) {
            // Values are cut to whole numbers and joined with single spaces, e.g. "2 1 2 0 0 0 1".
            values.append(values.length() > 0 ? " " : "").append((int) entry.getValue());
        }
        return values.toString();
    }

    @Test
    public void showsAChartPerLearnMethodForAllCardsAndForAPickedCategory() {
        BYHomePieChartActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.vp_pie_charts);
        // Three pages, one per learn method.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(LONG_TERM);
        shadowOf(Looper.getMainLooper()).idle();
        // Both categories counted: 2 unseen (one card of each), 1 in box 1, 2 in box 2 and
        // Physics's card in box 6.
        assertEquals("2 1 2 0 0 0 1", slices(home, LONG_TERM));

        BYPieChartNumberpicker picker = home.findViewById(R.id.np_categories);
        // Entries 0 to 2, with Biology at 1 and, as the sync test shows, Physics at 2.
        assertEquals(2, picker.getMaxValue());
        assertEquals("Biology", picker.getDisplayedValues()[1]);
        picker.setValue(1);
        // setValue does not notify the listener, so the test calls it itself, as a user's scroll
        // would.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 1);
        // Advances the looper's clock by 300 ms, so that work posted with a delay up to then also
        // runs; idle() alone runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Only Biology left: 1 unseen, 1 in box 1 and 2 in box 2, with nothing in box 6.
        assertEquals("1 1 2 0 0 0 0", slices(home, LONG_TERM));

        // Unlike slices(), this relies on the fragment list holding the pages in page order.
        Fragment page = home.getSupportFragmentManager().getFragments().get(LONG_TERM);
        page.requireView().findViewById(R.id.chart).performClick();
        Intent learn = shadowOf(home).getNextStartedActivity();
        assertEquals(BYLearnSelectionActivity.class.getName(), learn.getComponent().getClassName());
        // The learn selection opens preset to the picked category, not to all cards.
        assertEquals(biology.category.getCategoryId(), learn.getLongExtra("PreSelectionCategoryId", -1));
        // Tapping a chart also stores its learn method as the current one.
        assertEquals(Integer.valueOf(LONG_TERM), MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("current_learnengine"));
    }

    @Test
    public void aTurnedScreenKeepsTheSwipedChartPage() {
        ActivityController<BYHomePieChartActivity> screen = Robolectric.buildActivity(BYHomePieChartActivity.class).setup();
        ((ViewPager) screen.get().findViewById(R.id.vp_pie_charts)).setCurrentItem(LONG_TERM);
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys the activity and rebuilds it from its saved state, as a turn of the
        // screen does.
        BYHomePieChartActivity turned = screen.recreate().get();
        assertEquals(LONG_TERM, ((ViewPager) turned.findViewById(R.id.vp_pie_charts)).getCurrentItem());
    }

    @Test
    public void chartCentreShowsHowFarTheSelectedCardsHaveCome() throws Exception {
        // The selection is narrowed to Biology's one lesson and the summary rebuilt, so that the
        // centre text reflects exactly those four cards.
        BYLearnSelection selection = MeltaVex2.dataManager().getLearnSelectionDAO().loadLearnSelection(biology.category, LONG_TERM);
        selection.setLessonIds(new ArrayList<>(Collections.singletonList(biology.lesson.getLessonId())));
        MeltaVex2.dataManager().getLearnSelectionDAO().updateLearnSelection(selection);
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        BYHomePieChartActivity home = startHome();
        ((ViewPager) home.findViewById(R.id.vp_pie_charts)).setCurrentItem(LONG_TERM);
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = home.getSupportFragmentManager().getFragments().get(LONG_TERM);
        // The chart keeps its centre text in a private field, so it is read through reflection.
        java.lang.reflect.Field centre = PieChart.class.getDeclaredField("centerText");
        centre.setAccessible(true);
        // Biology's 4 cards in boxes 1, 2, 2 and unseen: 5 of 24 box steps
        String text = centre.get(page.requireView().findViewById(R.id.chart)).toString();
        // 5 of 24 is 20.83 %, so the assertion requires the share to be cut down to a whole
        // percent; rounding would give 21 %.
        assertTrue(text, text.startsWith("20%"));
    }

    @Test
    public void aSyncWithANewCategoryAndGlossaryKeepsThePickedCategoryAndShowsTheGlossaryItem() {
        BYHomePieChartActivity home = startHome();
        MenuItem glossary = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.menu_glossary_navmenu);
        assertFalse(glossary.isVisible());
        BYPieChartNumberpicker picker = home.findViewById(R.id.np_categories);
        picker.setValue(2);
        // Physics is picked first, so the test can check that the sync keeps the same category
        // rather than the same index.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // what the sync brings, then its end as it reports it
        new HomeFixture("Anatomy", 1);
        MeltaVex2.dataManager().getDatabase().execSQL("INSERT INTO by_glossary (term, definition) VALUES (?, ?)",
                new Object[]{"Cell", "The smallest unit of life."});
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        // No sync runs; the rows above are written by hand, and the service's message is handed to
        // the screen, which must then reload its categories and menu.
        BYSynchronizerService.Service.sendMessage(home, 256, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The name is read at the picker's current value, so the check holds even if the new
        // Anatomy entry shifts the indexes.
        assertEquals("Physics", picker.getDisplayedValues()[picker.getValue()]);
        ((ViewPager) home.findViewById(R.id.vp_pie_charts)).setCurrentItem(LONG_TERM);
        shadowOf(Looper.getMainLooper()).idle();
        // Physics alone: its unseen card and its card in box 6.
        assertEquals("1 0 0 0 0 0 1", slices(home, LONG_TERM));
        assertTrue(glossary.isVisible());
    }

    /** Lets the drawer's close animation run to its end (the screen is not drawn here, which would drive it). */
    static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms cover 1.6 s of fake time. Each computeScroll lets the drawer take
        // the next step of its settling animation for the clock as it now stands.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerItemStartsItsScreenOnceTheDrawerIsClosed() {
        BYHomePieChartActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer is open at once and only the close needs
        // settling.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        NavigationView navigation = home.findViewById(R.id.navigation_view);
        assertEquals("ann@example.org", ((TextView) navigation.getHeaderView(0).findViewById(R.id.emailAddress)).getText().toString());
        navigation.getMenu().performIdentifierAction(R.id.menu_todos, 0);
        // The next screen is started only after the drawer has closed, so checking before this
        // loop would find no started activity.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BYTodosActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void drawerSyncItemRunsASync() {
        BYHomePieChartActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.navmenu_synchronize, 0);
        settle(drawer);
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BYSynchronizerService.class.getName(), sync.getComponent().getClassName());
        assertEquals(1, sync.getIntExtra(BYSynchronizerService.INTENT_CMD_KEY, 0));
    }

    @Test
    public void everyDrawerItemLeadsSomewhere() {
        BYHomePieChartActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            // Kept so that a dialog shown by an earlier item is not counted for this one.
            Dialog before = ShadowDialog.getLatestDialog();
            drawer.openDrawer(GravityCompat.START, false);
            menu.performIdentifierAction(item.getItemId(), 0);
            settle(drawer);
            // getNextStartedActivity and getNextStartedService each take the intent they return,
            // so every pass sees only what its own item started.
            assertTrue(item.getTitle().toString(), shadowOf(home).getNextStartedActivity() != null
                    || shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null
                    || ShadowDialog.getLatestDialog() != before);
        }
        // The flag is reset through a static call, so it outlives this test's activity; clearing
        // it keeps later tests from seeing a sync in progress.
        BYSynchronizerService.Service.setSyncing(false); // the sync item's sync never runs here
    }

    /** The texts the tour's tooltips show over the screen. */
    private static List<String> tooltips(BYHomePieChartActivity home) {
        List<String> texts = new ArrayList<>();
        // Only the activity's own window is walked, so the texts of dialogs shown in other windows
        // are not collected.
        collect(home.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> into) {
        // Buttons are TextViews too, so their labels are collected along with the tooltip texts.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void introTourStepsThroughHomeAndIsCancelledByTwoPresses() {
        // commit() writes the flag synchronously, so it is in place before the activity reads it
        // during setup.
        SharedPreferences prefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("introTourRunning", true).commit();
        BYHomePieChartActivity home = startHome();
        assertTrue(tooltips(home).contains(home.getString(R.string.intro_statistics_ring)));

        // Cancelling the step's dialog advances the tour by one step: the first tooltip goes and
        // the next appears.
        ShadowDialog.getLatestDialog().cancel(); // on to the next step
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tooltips(home).contains(home.getString(R.string.intro_numberpicker)));
        assertFalse(tooltips(home).contains(home.getString(R.string.intro_statistics_ring)));

        View cancel = ShadowDialog.getLatestDialog().findViewById(R.id.intro_fab_cancel);
        cancel.performClick();
        // A single press of the cancel button leaves the tour running.
        assertTrue(prefs.getBoolean("introTourRunning", false));
        cancel.performClick();
        // The second press ends the tour, clears the flag and removes the tooltip.
        assertFalse(prefs.getBoolean("introTourRunning", true));
        assertFalse(tooltips(home).contains(home.getString(R.string.intro_numberpicker)));
        // Ending the tour starts the home screen again.
        assertEquals(BYHomePieChartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
