/*
 * Runs whole learning sessions through Robolectric activities. The session screen is built after
 * the controller has started, and the helpers click the answer buttons, read the question page's
 * HTML and read the visible button row. One test starts a local REST server, learns, syncs and
 * checks the rows the server received and what stays on the device. Others drive the selection
 * screen: starting an exam with its continue-or-start-over dialog, the favourites filter, and the
 * crib and twist items of the options menu. settle drains the main looper repeatedly so posted
 * work finishes before assertions.
 */
package com.meltavex.meltavex2.learning;

import static com.meltavex.meltavex2.learning.LearnFixture.number;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.CloudTestSupport;
import com.meltavex.meltavex2.logical.learnmethod.BYLearnController;
import com.meltavex.meltavex2.ui.BYButtonRowViewFlipper;
import com.meltavex.meltavex2.ui.BYLearnSelectionActivity;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.meltavex.meltavex2.ui.filecards.BYPreviewFilecardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import localserver.LocalRestServer;

/** What a learning session leaves behind and how it ends, and the learn selection's exam dialog and options. */
@RunWith(RobolectricTestRunner.class)
public class LearnResultsTest {

    /**
     * Learn method ids, matching the ones the fixture and the controller take.
     */
    private static final int POWER = 0;
    private static final int EXAM = 2;

    @Before
    public void tourOver() {
        // commit writes the flag synchronously, so it is stored before any activity of the test is
        // built.
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                .edit().putBoolean("introTourRunning", false).commit();
    }

    private static void settle() throws InterruptedException {
        // Forty rounds of idling the main looper with a 5 ms sleep in between give work posted
        // between idles a chance to run, which a single idle could miss.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    private static String page(BYLearningActivity session) {
        WebView question = session.findViewById(R.id.learning_question_webview);
        // Returns the HTML last passed to loadDataWithBaseURL on the question WebView, as the
        // Robolectric shadow records it. Tests search this HTML for card text.
        return shadowOf(question).getLastLoadDataWithBaseURL().data;
    }

    /** Shows the current card's answer and marks it. */
    private static void answer(BYLearningActivity session, boolean known) {
        // The answer is revealed before the known or not-known button is clicked, as a user would
        // do it.
        session.findViewById(R.id.learning_answer_button).performClick();
        session.findViewById(known ? R.id.learning_known_button : R.id.learning_notknown_button).performClick();
    }

    private static int buttonRow(BYLearningActivity session) {
        // The id of the view the flipper currently shows tells which button row is active, for
        // example the crib/answer row or the continue-learning row.
        return ((BYButtonRowViewFlipper) session.findViewById(R.id.learning_buttonrow_viewswitcher)).getCurrentView().getId();
    }

    @Test
    public void resultsReachTheServerBySync() throws Exception {
        LocalRestServer server = CloudTestSupport.startServer();
        try {
            // Registers an account on the local server, and the sync below uses the same
            // credentials.
            CloudTestSupport.register("learner@mail.example", "secret1", false);
            LearnFixture fixture = new LearnFixture(2, EXAM);
            // the user made the cards on this device: they go up with the same sync
            for (String table : new String[]{"by_category", "by_lesson", "by_filecard"}) {
                // Every row of these tables is flagged changed, so the sync uploads the cards
                // together with the learning results.
                MeltaVex2.dataManager().getDatabase().execSQL("UPDATE " + table + " SET changed = 1");
            }
            BYLearnController.getInstance().initLearnController(fixture.category, EXAM, null);
            // The activity picks up the session already started on the controller singleton.
            BYLearningActivity session = Robolectric.buildActivity(BYLearningActivity.class).setup().get();
            // The first card is answered known and the second not known. After the second answer
            // the session is over and the continue row shows.
            answer(session, true);
            answer(session, false);
            assertEquals(R.id.learning_buttonrow_continue_learning, buttonRow(session));

            CloudTestSupport.sync("learner@mail.example", "secret1");
            LocalRestServer.Account account = server.account("learner@mail.example");
            long secondCard = number("SELECT filecard_cloud_id FROM by_filecard WHERE filecard_id = ?",
                    fixture.cards.get(1).getFilecardId());
            // There are two history rows, in answer order. The second refers to the second card by
            // the cloud id it got in the sync, and has known 0.
            List<JsonObject> history = account.rows("History");
            assertEquals(2, history.size());
            assertEquals(secondCard, history.get(1).get("fk_filecard_id").getAsLong());
            assertEquals(0, history.get(1).get("known").getAsInt());
            // There is one statistics row per card. The second card's row counts one not-known
            // answer.
            List<JsonObject> statistics = account.rows("FileCard/Statistics");
            assertEquals(2, statistics.size());
            assertEquals(1, statistics.get(1).get("not_known_count").getAsInt());
            // One session statistic arrives with 1 known and 1 not known, linked to the category
            // by its cloud id.
            List<?> sessions = account.statistics("LearnSessionStatistic/save");
            assertEquals(1, sessions.size());
            JsonObject sent = ((com.google.gson.JsonElement) sessions.get(0)).getAsJsonObject();
            assertEquals(1, sent.get("known").getAsInt());
            assertEquals(1, sent.get("not_known").getAsInt());
            assertEquals(number("SELECT category_cloud_id FROM by_category WHERE category_id = ?", fixture.category.getCategoryId()),
                    sent.get("fk_category_id").getAsLong());

            // what the server took is marked sent, the session row leaves the device
            assertEquals(0, number("SELECT COUNT(*) FROM by_learn_history WHERE changed = 1 OR history_cloud_id IS NULL"));
            // Statistics rows the server took no longer carry the changed flag.
            assertEquals(0, number("SELECT COUNT(*) FROM by_filecard_statistics WHERE changed = 1"));
            assertEquals(0, number("SELECT COUNT(*) FROM by_learn_session_statistic"));
        } finally {
            // The server is stopped in finally, so a failing assertion does not leave it running.
            server.stop();
        }
    }

    @Test
    public void powerSessionEndsWithTheContinueRowThatStartsAnotherRoundAndBackCloses() {
        LearnFixture fixture = new LearnFixture(2, POWER);
        BYLearnController.getInstance().initLearnController(fixture.category, POWER, null);
        BYLearningActivity session = Robolectric.buildActivity(BYLearningActivity.class).setup().get();
        // Answering the first card not known keeps the crib/answer row, because a card remains in
        // the round.
        answer(session, false);
        assertEquals(R.id.learning_buttonrow_crib_answer, buttonRow(session));
        answer(session, true);

        // the last card answered: the result with the continue-learning row
        assertEquals(R.id.learning_buttonrow_continue_learning, buttonRow(session));
        // The result page shows the not-known count, and one session statistic row is stored for
        // the power method.
        assertTrue(page(session).contains("Not known: 1"));
        assertEquals(1, number("SELECT COUNT(*) FROM by_learn_session_statistic WHERE fk_learn_method_id = ?", POWER));
        // Continue starts another round: the question row and a question page return while the
        // screen stays open.
        session.findViewById(R.id.learning_continuelearning_button).performClick();
        assertEquals(R.id.learning_buttonrow_crib_answer, buttonRow(session));
        assertTrue(page(session).contains("Question"));
        assertFalse(session.isFinishing());

        // back ends the session: the learn method closes the screen
        session.onBackPressed();
        assertTrue(session.isFinishing());
    }

    /**
     * Finds the pager fragment whose arguments carry the learn method id. It throws AssertionError
     * when none matches, so the failure names the method.
     */
    private static View selectionPage(BYLearnSelectionActivity activity, int learnMethodId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments() != null && fragment.getArguments().getInt("learnmethod_id") == learnMethodId) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no page for learn method " + learnMethodId);
    }

    /** Starts the exam from the selection; the session screen it opens, once the dialog (if any) is answered. */
    private static BYLearningActivity startExam(BYLearnSelectionActivity selection, Integer dialogButton)
            throws InterruptedException {
        // The start button is clicked and the looper settled, so either the dialog or the started
        // activity is in place.
        selectionPage(selection, EXAM).findViewById(R.id.btn_start_learning).performClick();
        settle();
        // A null button means no dialog is expected. Otherwise the dialog's message must be the
        // start-over-or-continue text before the given button is clicked.
        if (dialogButton != null) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(selection.getString(R.string.exam_mode_dialog_start_over_or_continue),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(dialogButton).performClick();
            settle();
        }
        // The session is built from the intent the selection started, so it runs with whatever
        // extras the selection put in.
        Intent learn = shadowOf(selection).getNextStartedActivity();
        assertEquals(BYLearningActivity.class.getName(), learn.getComponent().getClassName());
        return Robolectric.buildActivity(BYLearningActivity.class, learn).setup().get();
    }

    @Test
    public void examStartedAgainAsksToContinueItsQueueOrStartOver() throws InterruptedException {
        LearnFixture fixture = new LearnFixture(3, EXAM);
        Intent intent = new Intent(MeltaVex2.applicationContext, BYLearnSelectionActivity.class)
                .putExtra("PreSelectionCategoryId", fixture.category.getCategoryId());
        ActivityController<BYLearnSelectionActivity> controller =
                Robolectric.buildActivity(BYLearnSelectionActivity.class, intent).setup();
        BYLearnSelectionActivity selection = controller.get();
        settle();
        Button start = selectionPage(selection, EXAM).findViewById(R.id.btn_start_learning);
        // A fresh exam over the three fixture cards offers all of them.
        assertEquals("Learn 3 cards", start.getText().toString());

        // the first card is answered, then the exam is left
        BYLearningActivity session = startExam(selection, null);
        answer(session, true);
        // Leaving after one answered card keeps the other two in the exam queue.
        session.onBackPressed();
        assertTrue(session.isFinishing());
        // The selection is paused and resumed, and after settling its label reads "Exam with 2
        // cards".
        controller.pause().resume();
        settle();
        assertEquals("Exam with 2 cards", start.getText().toString());

        // continue: the exam goes on with the two cards not yet asked
        session = startExam(selection, DialogInterface.BUTTON_POSITIVE);
        // The positive button continues: 2 cards, starting with card 1.
        assertEquals(2, BYLearnController.getInstance().getInitialNumberOfFilecards());
        assertTrue(page(session).contains("Question 1"));
        session.onBackPressed();

        // start over: all three cards from the first
        session = startExam(selection, DialogInterface.BUTTON_NEGATIVE);
        // The negative button starts over: all 3 cards, starting with card 0.
        assertEquals(3, BYLearnController.getInstance().getInitialNumberOfFilecards());
        assertTrue(page(session).contains("Question 0"));
    }

    @Test
    public void cardStarredInThePreviewIsLearnedAsFavourite() throws InterruptedException {
        LearnFixture fixture = new LearnFixture(3, POWER);
        Intent open = new Intent(MeltaVex2.applicationContext, BYPreviewFilecardActivity.class)
                .putExtra(BYPreviewFilecardActivity.INTENT_EXTRA_FILECARD_ID, fixture.cards.get(1).getFilecardId())
                .putExtra(BYPreviewFilecardActivity.INTENT_EXTRA_PARENT_LESSON_ID, fixture.lesson.getLessonId());
        // The preview opens on card 1 of the fixture lesson.
        BYPreviewFilecardActivity preview = Robolectric.buildActivity(BYPreviewFilecardActivity.class, open).setup().get();
        settle();
        // The star item marks card 1 as favourite. Unlike the options-menu test, no statistics
        // refresh is called here before the selection opens.
        shadowOf(preview).clickMenuItem(R.id.action_favourite);

        Intent intent = new Intent(MeltaVex2.applicationContext, BYLearnSelectionActivity.class)
                .putExtra("PreSelectionCategoryId", fixture.category.getCategoryId());
        BYLearnSelectionActivity selection = Robolectric.buildActivity(BYLearnSelectionActivity.class, intent).setup().get();
        settle();
        learnTheOneFavourite(selection);
    }

    /** Limits the selection to favourites through its options menu and starts the one favourite card. */
    private static void learnTheOneFavourite(BYLearnSelectionActivity selection) throws InterruptedException {
        // Toggles the favourites filter through the options menu. The power page's button then
        // counts only favourite cards.
        shadowOf(selection).getOptionsMenu().performIdentifierAction(R.id.menu_favourite, 0);
        settle();
        View page = selectionPage(selection, POWER);
        assertEquals("Learn 1 @ favourite card", ((Button) page.findViewById(R.id.btn_start_learning)).getText().toString());
        page.findViewById(R.id.btn_start_learning).performClick();
        settle();
        // The controller was started over just the one favourite card.
        assertEquals(1, BYLearnController.getInstance().getInitialNumberOfFilecards());
    }

    @Test
    public void optionsMenuSetsCribAndTwistAndLimitsTheSelectionToFavourites() throws InterruptedException {
        LearnFixture fixture = new LearnFixture(3, POWER);
        // Card 2 is made a favourite directly in SQL, and the statistics overview is refreshed
        // afterwards so the selection counts it.
        MeltaVex2.dataManager().getDatabase().execSQL("UPDATE by_filecard SET favourite = 1 WHERE filecard_id = ?",
                new Object[]{fixture.cards.get(2).getFilecardId()});
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
        Intent intent = new Intent(MeltaVex2.applicationContext, BYLearnSelectionActivity.class)
                .putExtra("PreSelectionCategoryId", fixture.category.getCategoryId());
        BYLearnSelectionActivity selection = Robolectric.buildActivity(BYLearnSelectionActivity.class, intent).setup().get();
        settle();
        Menu menu = shadowOf(selection).getOptionsMenu();
        // The menu has three items and no logo item.
        assertEquals(3, menu.size());
        assertNull(menu.findItem(R.id.menu_logo_image));

        // The crib and twist items are toggled through the menu as a user would, before their
        // settings are read back from the settings DAO.
        menu.performIdentifierAction(R.id.menu_always_show_crib, 0);
        menu.performIdentifierAction(R.id.menu_learning_twisted, 0);
        assertEquals(1, (int) MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("always_show_crib"));
        assertEquals(0, (int) MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("twist_question_answer"));
        assertTrue(menu.findItem(R.id.menu_learning_twisted).isChecked());

        learnTheOneFavourite(selection);

        // the twisted session shows the answer side first
        BYLearningActivity session = Robolectric.buildActivity(BYLearningActivity.class,
                shadowOf(selection).getNextStartedActivity()).setup().get();
        // Card 2 is learned twisted, so the page shows its answer text rather than its question.
        assertTrue(page(session).contains("Answer 2"));
    }
}
