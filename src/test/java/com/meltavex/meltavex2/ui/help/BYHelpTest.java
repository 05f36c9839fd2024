/*
 * Robolectric tests of BYHelpActivity's list. setUp builds the activity; the tests tap rows by
 * adapter position and read the intent each tap started through Robolectric's shadow.
 * Long-pressing the bug-report row asks about sending the database, then shows a success or
 * failure alert. The two upload tests differ only in whether a ServerSession has registered and
 * logged in a user first.
 */
package com.meltavex.meltavex2.ui.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.CloudTestSupport;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.ServerSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The help screen (the drawer's help item): its entries and what each one does, tapped on the list. */
@RunWith(RobolectricTestRunner.class)
public class BYHelpTest {

    /**
     * Adapter positions of the six rows Documentation, FAQ, Forum, Support, Bug report and Start
     * tutorial. Forum (2) and Support (3) have no constant because no test taps them.
     */
    private static final int DOCUMENTATION = 0, FAQ = 1, BUGREPORT = 4, TUTORIAL = 5;

    private BYHelpActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup() creates, starts and resumes the activity, so the list's view holders exist.
        activity = Robolectric.buildActivity(BYHelpActivity.class).setup().get();
    }

    private RecyclerView.ViewHolder row(int position) {
        RecyclerView list = activity.findViewById(R.id.helpRecycler);
        // Returns null for a position that is not laid out; all six rows are expected to fit.
        return list.findViewHolderForAdapterPosition(position);
    }

    private Intent tap(int position) {
        row(position).itemView.performClick();
        // Returns and removes the next intent the activity started, or null if the tap started
        // none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The alert shown after the question (the progress dialog in between is no AlertDialog of androidx). */
    private static AlertDialog answerTo(AlertDialog ask) throws InterruptedException {
        // Waits until the latest dialog is an AlertDialog other than the question, so the progress
        // dialog shown in between does not end the wait.
        CloudTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != ask);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsTheEntriesAndOpensTheLinks() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = activity.findViewById(R.id.helpRecycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(i).itemView.findViewById(R.id.title)).getText().toString());
        }
        // The order checked here is what the position constants above rely on.
        assertEquals(Arrays.asList("Documentation", "FAQ", "Forum", "Support", "Bug report", "Start tutorial"), titles);

        Intent faq = tap(FAQ);
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        // The FAQ row opens its link with ACTION_VIEW.
        assertEquals(activity.getString(R.string.faq_link), faq.getDataString());

        // this build shows the documentation in the app
        Intent documentation = tap(DOCUMENTATION);
        // The started intent is then handed to a new BYLocalHelpDocumentActivity, whose WebView
        // must load the helpUrl string.
        assertEquals(BYLocalHelpDocumentActivity.class.getName(), documentation.getComponent().getClassName());
        BYLocalHelpDocumentActivity page =
                Robolectric.buildActivity(BYLocalHelpDocumentActivity.class, documentation).create().get();
        WebView webView = page.findViewById(R.id.info_webview);
        assertEquals(activity.getString(R.string.helpUrl), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bugReportBuildsAMailWithTheUserAndTheLog() {
        // A saved user gives the mail text its "User:" line.
        BYUser user = new BYUser();
        user.setUsername("carla@mail.example");
        MeltaVex2.dataManager().getUserDAO().saveUser(user);

        Intent chooser = tap(BUGREPORT);
        // The send intent is wrapped in a chooser. The selector's mailto: data limits the choice
        // to mail apps, and the log travels as a content Uri under the app's provider authority.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertArrayEquals(new String[] {activity.getString(R.string.rating_feedback_support_email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.subject_bug), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User: carla@mail.example"));
        assertEquals("com.meltavex.meltavex2.provider", mail.getParcelableExtra(Intent.EXTRA_STREAM,
                android.net.Uri.class).getAuthority());
    }

    @Test
    public void tutorialIsStartedAgainOnHome() {
        SharedPreferences prefs = activity.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        // Set to true first, so the tap visibly clears it; commit writes synchronously.
        prefs.edit().putBoolean("ihkTourDone", true).commit();

        Intent home = tap(TUTORIAL);

        assertEquals(BYHomePieChartActivity.class.getName(), home.getComponent().getClassName());
        // Because the default is true, reading false proves the flag was written as false, not
        // just removed; the default false for introTourRunning works the same way.
        assertFalse(prefs.getBoolean("ihkTourDone", true));
        assertTrue(prefs.getBoolean("introTourRunning", false));
    }

    /** Long press on the bug report, confirmed: the database reaches the server and success is shown. */
    @Test
    public void longPressUploadsTheDatabase() throws Exception {
        // Registering and logging in a user gives the upload an account on the local server.
        ServerSession session = new ServerSession("dora@mail.example");
        try {
            // A long press, not a tap, opens the question.
            row(BUGREPORT).itemView.performLongClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.send_database), message(ask));
            // Confirming starts the upload; answerTo waits past the progress dialog.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

            assertEquals(activity.getString(R.string.send_database_successful), message(answerTo(ask)));
            // The backup the server received must match the app's database file byte for byte.
            byte[] database = Files.readAllBytes(RuntimeEnvironment.getApplication()
                    .getDatabasePath(BYDataManager.DATABASE_NAME).toPath());
            assertArrayEquals(database, session.server.account("dora@mail.example").databaseBackup);
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running into
            // other tests.
            session.server.stop();
        }
    }

    @Test
    public void uploadWithoutAnAccountShowsTheFailure() throws Exception {
        // No ServerSession here: no server is started and no user is logged in, so the upload
        // cannot connect.
        row(BUGREPORT).itemView.performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.cloud_connection_failed), message(answerTo(ask)));
    }
}
