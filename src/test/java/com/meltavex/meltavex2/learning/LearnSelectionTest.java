/*
 * Checks the learn selection screen as opened from the home pie chart, the navigation drawer, and
 * with a preselected category or lesson. It covers the tab and category shown, the lesson tree
 * rows with their success percentages, what tapping lessons stores, and what the start button
 * starts or refuses. Before each test a user with a role and a finished initial sync is stored.
 * Two categories are then built: Biology with Cells (2 cards), and Physics with Optics (1 card),
 * its sub-lesson Lenses (2 cards) and Mechanics (1 card). Helpers find a method's page by fragment
 * argument, lay out its tree, and read rows as "name percent".
 */
package com.meltavex.meltavex2.learning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYContainerObject;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLearnSelection;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.meltavex.meltavex2.ui.BYPieChartNumberpicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The learn selection as home's chart, the drawer, the catalog and the list screen open it. */
@RunWith(RobolectricTestRunner.class)
public class LearnSelectionTest {

    private static final int POWER = 0;
    private static final int LONG_TERM = 1;
    private static final int EXAM = 2;

    /**
     * Field initializers run in order, so dm is set before the two category fields below call
     * category(), which uses it.
     */
    private final BYDataManager dm = MeltaVex2.dataManager();
    private final BYCategory biology = category("Biology");
    private final BYCategory physics = category("Physics");
    /**
     * The lessons are kept in fields so tests can compare their ids with stored selections.
     */
    private BYLesson optics;
    private BYLesson lenses;
    private BYLesson mechanics;

    @Before
    public void loggedInAndSynced() {
        BYUser user = new BYUser();
        user.setUsername("ann@example.org");
        user.setPassword("secret");
        user.setAcceptedLegalVersion(1);
        dm.getUserDAO().saveUser(user);
        BYAuthority role = new BYAuthority();
        role.setAuthority("ROLE_USER");
        // Long.MAX_VALUE as the end of validity keeps the role from lapsing during a test.
        role.setValidUntil(Long.MAX_VALUE);
        dm.getUserDAO().saveUserRoles(Collections.singletonList(role));
        new SharedPreferencesUtil(MeltaVex2.applicationContext).setInitialSyncSucceeded(true);
        // the intro tour is over
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                .edit().putBoolean("introTourRunning", false).commit();
        // Cells is only checked by its row text, so its lesson is not kept.
        lesson(biology, null, "Cells", 2);
        optics = lesson(physics, null, "Optics", 1);
        lenses = lesson(physics, optics, "Lenses", 2);
        mechanics = lesson(physics, null, "Mechanics", 1);
        // The overview is refreshed once, after all cards exist, so the screens count them.
        dm.getStatisticsOverviewDAO().updateStatisticsOverviewTable();
    }

    private BYCategory category(String name) {
        BYCategory category = new BYCategory();
        category.setName(name);
        dm.getCategoryDAO().saveCategory(category);
        return category;
    }

    private BYLesson lesson(BYCategory category, BYLesson parent, String name, int cards) {
        BYLesson lesson = new BYLesson();
        lesson.setName(name);
        lesson.setCategoryId(category.getCategoryId());
        // A parent id of 0 makes a top-level lesson. Lenses gets Optics' id and becomes its
        // sub-lesson.
        lesson.setParentLessonId(parent == null ? 0 : parent.getLessonId());
        dm.getLessonDAO().saveLesson(lesson);
        for (int i = 0; i < cards; i++) {
            BYFilecardText card = new BYFilecardText();
            card.setQuestion(name + " question " + i);
            card.setAnswer(name + " answer " + i);
            card.setLessonId(lesson.getLessonId());
            card.setOrderId(i);
            dm.getFilecardDAO().insertNewFilecard(card);
        }
        return lesson;
    }

    /** Puts the lesson's cards into a box of the learn method, last learned at the given time. */
    private void box(BYLesson lesson, int learnMethodId, int box, long lastLearned) {
        // INSERT ... SELECT writes one box row for every card of the lesson in a single statement.
        dm.getDatabase().execSQL("INSERT INTO by_filecard_learn_method (fk_filecard_id, fk_learn_method_id, box, last_learned)"
                + " SELECT filecard_id, ?, ?, ? FROM by_filecard WHERE fk_lesson_id = ?",
                new Object[]{learnMethodId, box, lastLearned, lesson.getLessonId()});
    }

    private static void settle() throws InterruptedException {
        // Idles the main looper forty times with 5 ms sleeps, so queued work on the selection
        // screen finishes before assertions.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static BYLearnSelectionActivity open(Intent intent) throws InterruptedException {
        BYLearnSelectionActivity activity = Robolectric.buildActivity(BYLearnSelectionActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static Intent intent() {
        return new Intent(MeltaVex2.applicationContext, BYLearnSelectionActivity.class);
    }

    /** The page of the learn method. */
    private static View page(BYLearnSelectionActivity activity, int learnMethodId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("learnmethod_id") == learnMethodId) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no page for learn method " + learnMethodId);
    }

    private static RecyclerView tree(View page) {
        RecyclerView tree = page.findViewById(R.id.recyclerView);
        // The RecyclerView is measured and laid out at 480x2000. Without a layout it binds no rows
        // and findViewHolderForAdapterPosition returns null.
        tree.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 480, 2000);
        return tree;
    }

    /** The rows of the lesson tree as shown: name and success. */
    private static List<String> rows(View page) {
        RecyclerView tree = tree(page);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
            // Each adapter position needs a bound view holder, and the 2000 px height is ample for
            // the few rows here.
            View row = tree.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.tv_lesson_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_percent)).getText());
        }
        return rows;
    }

    private static void tap(View page, int row) throws InterruptedException {
        tree(page).findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    private static String spinnerItem(View page) {
        // The spinner's selected item is cast to BYContainerObject, and its name is the category
        // name shown.
        return ((BYContainerObject) ((Spinner) page.findViewById(R.id.category_spinner)).getSelectedItem()).getName();
    }

    private List<Long> stored(BYCategory category, int learnMethodId) {
        // Reads the stored selection straight from the DAO, independent of what the screen shows.
        return dm.getLearnSelectionDAO().loadLearnSelection(category, learnMethodId).getLessonIds();
    }

    @Test
    public void homeChartOpensTheSelectionOfItsCategoryOnItsMethodsTab() throws InterruptedException {
        // the Mechanics card is in the last box of the long-term method (never learned here, so not the last learned)
        box(mechanics, LONG_TERM, 6, 0);
        // The overview is refreshed so the chart and the percentages see the card in box 6.
        dm.getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        BYHomePieChartActivity home = Robolectric.buildActivity(BYHomePieChartActivity.class).setup().get();
        ViewPager charts = home.findViewById(R.id.vp_pie_charts);
        // The pager is moved to the long-term chart.
        charts.setCurrentItem(LONG_TERM);
        BYPieChartNumberpicker picker = home.findViewById(R.id.np_categories);
        // Physics is the picker's third entry. The change listener is called by hand because
        // NumberPicker.setValue does not notify it.
        assertEquals("Physics", picker.getDisplayedValues()[2]);
        picker.setValue(2);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, 2);
        // Idling 300 ms of looper time lets delayed chart updates run before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Clicking the long-term chart starts the selection, with the Physics id as the
        // preselected category.
        home.getSupportFragmentManager().getFragments().get(LONG_TERM).requireView().findViewById(R.id.chart).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(BYLearnSelectionActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(physics.getCategoryId(), opened.getLongExtra("PreSelectionCategoryId", -1));

        BYLearnSelectionActivity selection = open(opened);
        TabLayout tabs = selection.findViewById(R.id.tabs);
        // The screen has three tabs, one per method, and the pager opens on the long-term tab the
        // chart belonged to.
        assertEquals(3, tabs.getTabCount());
        assertEquals(selection.getString(R.string.learnmethod_exam_short), tabs.getTabAt(EXAM).getText().toString());
        assertEquals(LONG_TERM, ((ViewPager) selection.findViewById(R.id.view_pager)).getCurrentItem());
        View page = page(selection, LONG_TERM);
        assertEquals("Physics", spinnerItem(page));
        // Mechanics, with its only card in box 6, shows 100%, while Optics shows 0%. Lenses stays
        // hidden under Optics until Optics is tapped.
        assertEquals(List.of("Mechanics 100%", "Optics 0%"), rows(page));
    }

    @Test
    public void drawerOpensEachMethodOnItsLastLearnedCategoryOrTheFirst() throws InterruptedException {
        // a Physics card was learned with the long-term method, nothing with the others
        box(lenses, LONG_TERM, 2, System.currentTimeMillis());
        BYHomePieChartActivity home = Robolectric.buildActivity(BYHomePieChartActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation before the item is chosen. Then 100 frames of 16
        // ms, each followed by computeScroll, advance the drawer so the selection can start.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_catalog_lesson_learn, 0);
        for (int frame = 0; frame < 100; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(BYLearnSelectionActivity.class.getName(), opened.getComponent().getClassName());
        // No extras are sent, so the selection picks each method's category itself.
        assertNull(opened.getExtras());

        BYLearnSelectionActivity selection = open(opened);
        // The long-term page opens on Physics, where a card was learned. Power and exam fall back
        // to Biology, whose single row is Cells.
        assertEquals("Physics", spinnerItem(page(selection, LONG_TERM)));
        assertEquals(Collections.singletonList("Cells 0%"), rows(page(selection, POWER)));
        assertEquals(Collections.singletonList("Cells 0%"), rows(page(selection, EXAM)));
    }

    @Test
    public void tappedLessonsAndConfirmedSubLessonsAreStoredInTheSelection() throws InterruptedException {
        Intent intent = intent().putExtra("PreSelectionCategoryId", physics.getCategoryId());
        BYLearnSelectionActivity selection = open(intent);
        View page = page(selection, POWER);
        Button start = page.findViewById(R.id.btn_start_learning);
        // Nothing is selected yet, so the button counts 0 cards.
        assertEquals("Learn 0 cards", start.getText().toString());

        tap(page, 0); // Mechanics
        // Tapping row 0 stores Mechanics and flags the selection changed. The button then counts
        // Mechanics' 1 card.
        assertEquals(Collections.singletonList(mechanics.getLessonId()), stored(physics, POWER));
        assertTrue(dm.getLearnSelectionDAO().loadLearnSelection(physics, POWER).isChanged());
        assertEquals("Learn 1 card", start.getText().toString());

        // The tree now has three rows, so Mechanics stays at row 0 and Optics at row 1 for the
        // later taps.
        tap(page, 1); // Optics unfolds and asks about its sub-lesson
        assertEquals(List.of("Mechanics 0%", "Optics 0%", "Lenses 0%"), rows(page));
        assertEquals(List.of(mechanics.getLessonId(), optics.getLessonId()), stored(physics, POWER));
        // Confirming the snackbar adds the sub-lesson Lenses, giving 1 + 1 + 2 = 4 cards.
        selection.findViewById(R.id.snackbar_action).performClick();
        settle();
        assertEquals(List.of(mechanics.getLessonId(), optics.getLessonId(), lenses.getLessonId()), stored(physics, POWER));
        assertEquals("Learn 4 cards", start.getText().toString());

        tap(page, 0); // Mechanics out again
        // Tapping Mechanics again removes only Mechanics. The long-term selection of Physics stays
        // empty throughout.
        assertEquals(List.of(optics.getLessonId(), lenses.getLessonId()), stored(physics, POWER));
        assertTrue(stored(physics, LONG_TERM).isEmpty());
    }

    /** Stores the category's selection for the learn method, as an earlier visit leaves it. */
    private void select(BYCategory category, int learnMethodId, BYLesson lesson) {
        BYLearnSelection selection = dm.getLearnSelectionDAO().loadLearnSelection(category, learnMethodId);
        // List.of gives an immutable list, so it is copied into an ArrayList before being set on
        // the selection.
        selection.setLessonIds(new ArrayList<>(List.of(lesson.getLessonId())));
        dm.getLearnSelectionDAO().updateLearnSelection(selection);
        // updateInSelection runs after the selection is saved, so the overview reflects the new
        // choice.
        dm.getStatisticsOverviewDAO().updateInSelection();
    }

    @Test
    public void startButtonStartsTheSessionOverTheSelection() throws InterruptedException {
        // Mechanics is the stored power selection. The intent below names Lenses, yet the session
        // asks the one Mechanics card.
        select(physics, POWER, mechanics);
        // the list screen with a lesson open sends the lesson
        BYLearnSelectionActivity selection = open(intent().putExtra("PreSelectionLessonId", lenses.getLessonId()));
        View page = page(selection, POWER);
        // The sent lesson decides the category shown: Lenses belongs to Physics.
        assertEquals("Physics", spinnerItem(page));
        page.findViewById(R.id.btn_start_learning).performClick();
        settle();

        Intent learn = shadowOf(selection).getNextStartedActivity();
        assertEquals(BYLearningActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals(1, BYLearnController.getInstance().getInitialNumberOfFilecards());
        BYLearningActivity session = Robolectric.buildActivity(BYLearningActivity.class, learn).setup().get();
        WebView question = session.findViewById(R.id.learning_question_webview);
        assertTrue(shadowOf(question).getLastLoadDataWithBaseURL().data.contains("Mechanics question 0"));
    }

    @Test
    public void startButtonRefusesAnEmptySelectionAndALongTermSelectionWithNothingDue() throws InterruptedException {
        // Mechanics is selected for long-term and sits in box 3, learned just now, so nothing is
        // due. Power has no selection for Physics at all.
        select(physics, LONG_TERM, mechanics);
        box(mechanics, LONG_TERM, 3, System.currentTimeMillis());
        BYLearnSelectionActivity selection = open(intent().putExtra("PreSelectionCategoryId", physics.getCategoryId()));

        page(selection, POWER).findViewById(R.id.btn_start_learning).performClick();
        settle();
        // The power page refuses its empty selection with a dialog.
        assertEquals(selection.getString(R.string.chart_empty_learnselection), message(ShadowDialog.getLatestDialog()));

        View longTerm = page(selection, LONG_TERM);
        assertEquals("Physics", spinnerItem(longTerm));
        longTerm.findViewById(R.id.btn_start_learning).performClick();
        settle();
        // The long-term page refuses with the nothing-to-learn message, and neither click started
        // an activity.
        assertEquals(selection.getString(R.string.catalog_learn_nothing_to_learn_long), message(ShadowDialog.getLatestDialog()));
        assertNull(shadowOf(selection).getNextStartedActivity());
    }

    @Test
    public void pageShowsTabsSpinnerTreeAndButtonOneBelowTheOther() throws InterruptedException {
        BYLearnSelectionActivity selection = open(intent().putExtra("PreSelectionCategoryId", physics.getCategoryId()));
        View page = page(selection, POWER);
        View tabs = selection.findViewById(R.id.tabs);
        View spinner = page.findViewById(R.id.category_spinner);
        View tree = page.findViewById(R.id.recyclerView);
        View start = page.findViewById(R.id.btn_start_learning);
        // Each view must have a height and end at or above the top of the next one: tabs, then
        // page, spinner, tree and start button.
        assertTrue(tabs.getHeight() > 0 && tabs.getBottom() <= ((View) page.getParent()).getTop());
        assertTrue(spinner.getHeight() > 0 && spinner.getBottom() <= tree.getTop());
        assertTrue(tree.getHeight() > 0 && tree.getBottom() <= start.getTop() && start.getHeight() > 0);
    }

    @Test
    public void percentagesFollowTheAnswersOfASession() throws InterruptedException {
        // Mechanics is selected, and it is the single card the session asks.
        select(physics, POWER, mechanics);
        ActivityController<BYLearnSelectionActivity> controller =
                Robolectric.buildActivity(BYLearnSelectionActivity.class, intent().putExtra("PreSelectionCategoryId", physics.getCategoryId())).setup();
        settle();
        View page = page(controller.get(), POWER);
        page.findViewById(R.id.btn_start_learning).performClick();
        settle();
        BYLearningActivity session = Robolectric.buildActivity(BYLearningActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        session.findViewById(R.id.learning_answer_button).performClick();
        session.findViewById(R.id.learning_known_button).performClick();
        // Pausing and resuming the selection, then settling, updates the rows after the answer.
        controller.pause().resume();
        settle();
        assertEquals(List.of("Mechanics 33%", "Optics 0%"), rows(page)); // box 2 of 6
    }

    @Test
    public void longTermCountsTheNewCardsOfTheSelectionThatTheSessionAsks() throws InterruptedException {
        // Lenses is selected and never learned, so its 2 new cards are counted. Mechanics is due
        // but not selected, so it is left out.
        select(physics, LONG_TERM, lenses);
        box(mechanics, LONG_TERM, 1, 1); // due, but not selected
        BYLearnSelectionActivity selection = open(intent().putExtra("PreSelectionCategoryId", physics.getCategoryId()));
        View page = page(selection, LONG_TERM);
        assertEquals("Physics", spinnerItem(page));
        assertEquals("Learn 2 cards", ((Button) page.findViewById(R.id.btn_start_learning)).getText().toString());
        page.findViewById(R.id.btn_start_learning).performClick();
        settle();
        assertEquals(2, BYLearnController.getInstance().getInitialNumberOfFilecards());
    }

    private static String message(android.app.Dialog dialog) {
        // Reads the text of the dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
