/*
 * Syncs Biology, Physics, the lesson Cells and its card to the ServerSession's server once, so
 * Cells has a server copy and the initial-sync flag is set. Plants is added only after that sync,
 * so it stays local. Each test opens Biology's lesson menu and taps share. A synced lesson yields
 * a chooser with plain-text ACTION_SEND. A second share of the same lesson shows the
 * already-shared message and starts nothing. An unsynced lesson shows a refusal whose positive
 * button sends sync command 1.
 */
package com.meltavex.meltavex2.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.ServerSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing a lesson from the catalog's lesson menu: a link from the server replacement, only for a synced lesson. */
@RunWith(RobolectricTestRunner.class)
public class CatalogShareTest {

    /**
     * Created before each test and stopped in tearDown.
     */
    private ServerSession session;

    @Before
    public void syncedLessonAndNewLesson() throws Exception {
        session = new ServerSession("eva@mail.example");
        // The flag is stored as false before any activity is built, as CatalogTest also does.
        MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit()
                .putBoolean("introTourRunning", false).commit();
        BYCategory biology = CatalogTest.category("Biology");
        CatalogTest.category("Physics");
        CatalogTest.card("What holds the DNA?", "The nucleus", CatalogTest.lesson("Cells", biology, 0));
        for (String table : new String[]{"by_category", "by_lesson", "by_filecard"}) {
            MeltaVex2.dataManager().getDatabase().execSQL("UPDATE " + table + " SET changed = 1"); // made on this device
        }
        // These four steps match CatalogMediaTest's runSyncService: the command is recorded, the
        // service is run by hand, and the sync is awaited.
        BYSynchronizerService.Service.sendCommand(RuntimeEnvironment.getApplication(), 1);
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(BYSynchronizerService.class, sync).create().startCommand(0, 1);
        CatalogTest.await(() -> !BYSynchronizerService.Service.isSyncing());
        // The sync itself must set the initial-sync flag, since this class never sets it directly.
        assertTrue(new SharedPreferencesUtil(MeltaVex2.applicationContext).hasInitialSyncSucceeded());
        // Saved after the sync, so Plants has no server copy; Biology now holds exactly two
        // top-level lessons, which shareFromLessonMenu waits for.
        CatalogTest.lesson("Plants", biology, 0);
    }

    @After
    public void tearDown() {
        // Stopping the server here runs even when a test fails.
        session.server.stop();
        BYSynchronizerService.Service.setSyncing(false); // a sync asked for and never run ends with the app
    }

    /**
     * Opens Biology, waits for both of its lessons, opens the named lesson's item menu and taps
     * its share entry; the result may come later, so callers await it.
     */
    private static BYCatalogActivity shareFromLessonMenu(String lesson) throws InterruptedException {
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(2);
        CatalogTest.row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
        CatalogTest.await(() -> catalog.findViewById(R.id.lesson_list_view) != null && CatalogTest.lessons(catalog).size() == 2);
        CatalogTest.row(catalog, R.id.lesson_list_view, R.id.lessons_listitem_top_textview, lesson)
                .findViewById(R.id.itemMenu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_lesson_item).performClick();
        return catalog;
    }

    /** Waits until a shown dialog's message is the text. */
    private static void awaitDialog(String text) throws InterruptedException {
        // The latest dialog is read again on every poll, because the dialog may only appear after
        // sharing's background work; a null dialog or missing message counts as not yet shown.
        CatalogTest.await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            return message != null && dialog.isShowing() && text.equals(message.getText().toString());
        });
    }

    @Test
    public void aSyncedLessonIsSharedWithTheServersLink() throws Exception {
        BYCatalogActivity catalog = shareFromLessonMenu("Cells");
        CatalogTest.await(() -> shadowOf(catalog).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(catalog).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the fixed phrase with the lesson name, followed by a 32-character lowercase
        // hex token from the server.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).trim()
                .matches("Lesson Cells shared: [0-9a-f]{32}"));
    }

    @Test
    public void aLessonSharedBeforeIsToldSo() throws Exception {
        BYCatalogActivity first = shareFromLessonMenu("Cells");
        CatalogTest.await(() -> shadowOf(first).peekNextStartedActivity() != null);
        // Taking the first chooser intent leaves the queue empty, so the assertNull below concerns
        // only the second share.
        shadowOf(first).getNextStartedActivity();
        BYCatalogActivity catalog = shareFromLessonMenu("Cells");
        String told = catalog.getString(R.string.sharing_lesson_shared_already);
        awaitDialog(told);
        assertNull(shadowOf(catalog).getNextStartedActivity());
    }

    @Test
    public void aLessonNotYetSyncedIsRefusedWithAnOfferToSync() throws Exception {
        BYCatalogActivity catalog = shareFromLessonMenu("Plants");
        String refusal = catalog.getString(R.string.sharing_failed_not_synchronized);
        awaitDialog(refusal);
        // The refusal starts no chooser.
        assertNull(shadowOf(catalog).getNextStartedActivity());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling runs the button's handler, which records the synchronizer start.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BYSynchronizerService.class.getName(), sync.getComponent().getClassName());
        // Command 1 matches the one the other tests send to request a sync.
        assertEquals(1, sync.getIntExtra(BYSynchronizerService.INTENT_CMD_KEY, 0));
    }
}
