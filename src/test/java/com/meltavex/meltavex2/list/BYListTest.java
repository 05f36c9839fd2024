/*
 * Robolectric tests of the list screen, plus static helpers that BYCardScreensTest reuses.
 * loggedInWithACatalog writes a user, a role and the initial-sync flag, then seeds categories, a
 * lesson and cards straight through the DAOs. openList or drawerStatisticsIntent start the screen.
 * rows lays out the list at a fixed size and gathers the visible row texts, and click finds a row
 * by its text and performs an item click. idle advances the main looper after these steps so
 * posted work runs before the next assertion. The tests check titles, rows, dialogs and database
 * contents.
 */
package com.meltavex.meltavex2.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.BYFilecardFragment;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYListActivity;
import com.meltavex.meltavex2.ui.BYListFragment;
import com.meltavex.meltavex2.ui.statistics.BYStatisticsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The list screen the drawer's statistics item opens: categories, lessons and cards from the database. */
@RunWith(RobolectricTestRunner.class)
public class BYListTest {

    /**
     * The seeded lesson, used by the delete and sub-lesson tests to load its cards.
     */
    private BYLesson cells;

    @Before
    public void loggedIn() {
        cells = loggedInWithACatalog();
    }

    /** A user with a valid role after the first sync; categories Biology (lesson Cells, 3 cards) and Physics. */
    static BYLesson loggedInWithACatalog() {
        // The user is saved with a legal version and a role valid until Long.MAX_VALUE, so the
        // role does not run out during a test.
        BYUser user = new BYUser();
        user.setUsername("ann@example.org");
        user.setPassword("secret");
        user.setAcceptedLegalVersion(1);
        MeltaVex2.dataManager().getUserDAO().saveUser(user);
        BYAuthority role = new BYAuthority();
        role.setAuthority("ROLE_USER");
        role.setValidUntil(Long.MAX_VALUE);
        MeltaVex2.dataManager().getUserDAO().saveUserRoles(Collections.singletonList(role));
        // The flag is set straight in preferences rather than by running a sync, so these tests
        // need no server.
        new SharedPreferencesUtil(MeltaVex2.applicationContext).setInitialSyncSucceeded(true);

        BYCategory biology = new BYCategory();
        biology.setName("Biology");
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(biology);
        BYCategory physics = new BYCategory();
        physics.setName("Physics");
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(physics);
        BYLesson cells = new BYLesson();
        cells.setName("Cells");
        // Reads the id after saveCategory, relying on the save to fill it in; the lesson's id is
        // used the same way for the cards.
        cells.setCategoryId(biology.getCategoryId());
        MeltaVex2.dataManager().getLessonDAO().saveLesson(cells);
        // Three cards, Question 0 to Question 2, each with order id equal to its index, so card i
        // is at position i when loaded in order.
        for (int i = 0; i < 3; i++) {
            BYFilecardText card = new BYFilecardText();
            card.setQuestion("Question " + i);
            card.setAnswer("Answer " + i);
            card.setLessonId(cells.getLessonId());
            card.setOrderId(i);
            MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);
        }
        return cells;
    }

    static void idle() {
        // Advances the main looper's clock by 500 ms, running posted tasks and delayed ones due
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The intent the home screen's drawer sends for its statistics item. */
    static Intent drawerStatisticsIntent() {
        BYHomePieChartActivity home = Robolectric.buildActivity(BYHomePieChartActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opened without animation so the item action below runs on an open drawer at once.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu()
                .performIdentifierAction(R.id.menu_catalog_lesson_statistics, 0);
        // A hundred 16 ms frames, about 1.6 s, with computeScroll each frame, drive the drawer's
        // animation and run whatever the item action posted.
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        Intent next;
        // The home screen may start other activities first, so started intents are drained until
        // one targets BYListActivity.
        while ((next = shadowOf(home).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(BYListActivity.class.getName())) {
                return next;
            }
        }
        throw new AssertionError("the drawer started no list");
    }

    /** The texts the list's rows show, top to bottom. */
    static List<String> rows(BYListActivity list) {
        idle();
        // Measuring at exactly 480 by 4000 pixels and laying out makes the ListView create its row
        // views; without a layout it has no children, and the tall height lets all rows of these
        // small lists fit.
        ListView view = list.getCurrentListFragment().requireView().findViewById(R.id.list);
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            collect(view.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> into) {
        // Walks the tree depth first; a visible TextView with text adds its trimmed text, and an
        // invisible or empty one adds nothing.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    static void click(BYListActivity list, String text) {
        ListView view = list.getCurrentListFragment().requireView().findViewById(R.id.list);
        // Called for its layout pass, so the row views exist before they are searched.
        rows(list);
        for (int i = 0; i < view.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(view.getChildAt(i), texts);
            if (texts.contains(text)) {
                // The position passed is the first visible position plus the child index, which
                // maps a row view back to its adapter position.
                view.performItemClick(view.getChildAt(i), view.getFirstVisiblePosition() + i, 0);
                idle();
                return;
            }
        }
        // The failure message lists the rows that were shown, to help find why the text was not
        // among them.
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    @Test
    public void opensFromTheDrawerWithStatisticsAndBrowsesCategoriesLessonsAndCards() {
        // The list is built from the intent the drawer really sends, so the test also checks what
        // that intent makes the screen do.
        BYListActivity list = Robolectric.buildActivity(BYListActivity.class, drawerStatisticsIntent()).setup().get();
        idle();
        // Opening from the drawer also starts the statistics screen at once, with the
        // OVERVIEW_DATASOURCE extra.
        Intent statistics = shadowOf(list).getNextStartedActivity();
        assertEquals(BYStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        assertTrue(statistics.hasExtra("OVERVIEW_DATASOURCE"));

        assertTrue(rows(list).containsAll(List.of("Biology", "Physics")));
        click(list, "Biology");
        assertEquals("Biology", list.getTitle().toString());
        assertTrue(rows(list).contains("Cells"));
        click(list, "Cells");
        assertTrue(rows(list).containsAll(List.of("Question 0", "Question 1", "Question 2")));
    }

    @Test
    public void theListTakesTheScreenBelowTheActionBar() {
        BYListActivity list = openList();
        View frame = list.findViewById(R.id.list_fragment);
        View screen = (View) frame.getParent();
        ListView rows = list.getCurrentListFragment().requireView().findViewById(R.id.list);
        // The list's frame reaches the bottom of its parent and fills more than half of it, and
        // the list inside has a height and at least two rows laid out.
        assertEquals(screen.getHeight(), frame.getBottom());
        assertTrue(frame.getHeight() > screen.getHeight() / 2);
        assertTrue(rows.getHeight() > 0 && rows.getChildCount() >= 2);
    }

    static BYListActivity openList() {
        // A plain explicit intent with no extras, unlike the one the drawer sends.
        BYListActivity list = Robolectric.buildActivity(BYListActivity.class,
                new Intent(MeltaVex2.applicationContext, BYListActivity.class)).setup().get();
        idle();
        return list;
    }

    /** Types the name into the open name dialog and saves; the save runs in the background. */
    static void name(String name) throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.new_lesson_or_category_edit_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save runs on a background thread the looper does not drive, so the test waits 300 ms
        // before idling to run the result posted back.
        Thread.sleep(300);
        idle();
    }

    @Test
    public void createsACategoryAndALessonInIt() throws Exception {
        BYListActivity list = openList();
        shadowOf(list).clickMenuItem(R.id.menu_catalog_create_category);
        // Spaces around the name are trimmed: the row and the stored category both read Chemistry.
        name("  Chemistry ");
        assertTrue(rows(list).contains("Chemistry"));
        BYCategory chemistry = MeltaVex2.dataManager().getCategoryDAO().loadCategories(true).stream()
                .filter(c -> c.getName().equals("Chemistry")).findFirst().get();
        // A category created on the device is marked as changed.
        assertTrue(chemistry.isChanged());

        click(list, "Chemistry");
        shadowOf(list).clickMenuItem(R.id.menu_catalog_lesson_create_lesson);
        name("Atoms");
        assertTrue(rows(list).contains("Atoms"));
        BYLesson atoms = MeltaVex2.dataManager().getLessonDAO().loadLessons(chemistry, true).get(0);
        assertEquals("Atoms", atoms.getName());
        // A parent lesson id of 0 means the new lesson was created at the top level of the
        // category.
        assertEquals(0, atoms.getParentLessonId());
    }

    @Test
    public void deleteModeDeletesTheCheckedRows() {
        BYListActivity list = openList();
        click(list, "Biology");
        click(list, "Cells");
        shadowOf(list).clickMenuItem(R.id.menu_catalog_delete);
        BYListFragment fragment = list.getCurrentListFragment();
        assertTrue(fragment.isInDeleteMode());
        // In delete mode a row click checks the row; the action item then asks for confirmation,
        // and the positive button deletes.
        click(list, "Question 1");
        fragment.onActionItemClicked(fragment.getmActionMode(), new RoboMenuItem(R.id.menu_catalog_delete_action_mode));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<String> rows = rows(list);
        assertTrue(rows.containsAll(List.of("Question 0", "Question 2")));
        assertFalse(rows.contains("Question 1"));
        // Only the checked card is removed from the database; two of the three remain.
        assertEquals(2, MeltaVex2.dataManager().getFilecardDAO().loadFilecards(cells).size());
    }

    @Test
    public void introTourStepsIntoTheFirstOwnCategory() {
        // With this preference flag committed before the screen opens, the list shows one tour
        // dialog; cancelling it moves into the first category, Biology.
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                .edit().putBoolean("ihkTourDone", true).commit();
        BYListActivity list = openList();
        ShadowDialog.getLatestDialog().cancel(); // the category list's only step
        idle();
        assertEquals("Biology", list.getTitle().toString());
    }

    @Test
    public void aBlankNameKeepsTheDialogOpenWithAnError() {
        BYListActivity list = openList();
        shadowOf(list).clickMenuItem(R.id.menu_catalog_create_category);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.new_lesson_or_category_edit_text);
        // A name of only spaces counts as blank.
        name.setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The dialog stays open with the error on the field, and the category count stays at the
        // two seeded ones.
        assertTrue(dialog.isShowing());
        assertEquals(list.getString(R.string.error_while_naming), name.getError().toString());
        assertEquals(2, MeltaVex2.dataManager().getCategoryDAO().loadCategories(true).size());
    }

    @Test
    public void thePreviewKeepsTheClickedCardOfALessonWithASubLesson() {
        // A sub-lesson under Cells, so the lesson has both a child lesson and cards.
        BYLesson organelles = new BYLesson();
        organelles.setName("Organelles");
        organelles.setCategoryId(cells.getCategoryId());
        organelles.setParentLessonId(cells.getLessonId());
        MeltaVex2.dataManager().getLessonDAO().saveLesson(organelles);
        ActivityController<BYListActivity> screen = Robolectric.buildActivity(BYListActivity.class,
                new Intent(MeltaVex2.applicationContext, BYListActivity.class)).setup();
        BYListActivity list = screen.get();
        click(list, "Biology");
        click(list, "Cells");
        click(list, "Question 2");
        // Pausing and resuming the screen must not move the preview away from the clicked card,
        // the third of the lesson's cards.
        screen.pause().resume();
        idle();
        BYFilecardFragment preview = (BYFilecardFragment) list.getSupportFragmentManager().findFragmentById(R.id.filecard_fragment);
        assertEquals(MeltaVex2.dataManager().getFilecardDAO().loadFilecards(cells).get(2).getFilecardId(),
                preview.getCurrentFilecardId());
    }
}
