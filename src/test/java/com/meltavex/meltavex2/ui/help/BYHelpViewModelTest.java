package com.meltavex.meltavex2.ui.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.ServerSession;
import com.meltavex.meltavex2.ui.util.BYBugReportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The help screen's entries and what each asks its screen to do, through the view model the help
 * list is built on (the list itself joins the build with the home screen that its tutorial opens).
 */
@RunWith(RobolectricTestRunner.class)
public class BYHelpViewModelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final BYHelpViewModel viewModel = new BYHelpViewModelFactory(app).create(BYHelpViewModel.class);

    private BYHelpViewModel.Item item(BYHelpViewModel.ItemId id) {
        for (BYHelpViewModel.Item item : viewModel.getItems()) {
            if (item.getId() == id) {
                return item;
            }
        }
        throw new AssertionError(id + " not listed");
    }

    private BYHelpViewModel.Interaction select(BYHelpViewModel.ItemId id) {
        viewModel.onSelected(item(id));
        return viewModel.getSelectedInteraction().getValue();
    }

    @Test
    public void listsTheEntriesAndOpensTheLinks() {
        List<String> titles = new ArrayList<>();
        for (BYHelpViewModel.Item item : viewModel.getItems()) {
            titles.add(item.getTitle());
        }
        assertEquals(Arrays.asList("Documentation", "FAQ", "Forum", "Support", "Bug report", "Start tutorial"), titles);
        assertEquals(new BYHelpViewModel.Interaction.OpenLink(app.getString(R.string.faq_link)),
                select(BYHelpViewModel.ItemId.FAQ));

        // this build shows the documentation in the app
        assertEquals(BYHelpViewModel.Interaction.OpenLocalDocumentation.INSTANCE,
                select(BYHelpViewModel.ItemId.DOCUMENTATION));
        BYLocalHelpDocumentActivity page = Robolectric.buildActivity(BYLocalHelpDocumentActivity.class).create().get();
        WebView webView = page.findViewById(R.id.info_webview);
        assertEquals(app.getString(R.string.helpUrl), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bugReportBuildsAMailWithTheUser() {
        BYUser user = new BYUser();
        user.setUsername("carla@mail.example");
        MeltaVex2.dataManager().getUserDAO().saveUser(user);

        BYHelpViewModel.Interaction.SendBugReport report =
                (BYHelpViewModel.Interaction.SendBugReport) select(BYHelpViewModel.ItemId.BUGREPORT);
        Intent mail = BYBugReportUtil.createEmailIntent(app, report.getUserName(), report.getSubject());

        assertEquals(app.getString(R.string.subject_bug), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User: carla@mail.example"));
    }

    @Test
    public void tutorialIsMarkedToRunAgain() {
        SharedPreferences prefs = app.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        prefs.edit().putBoolean("ihkTourDone", true).commit();

        assertEquals(BYHelpViewModel.Interaction.StartTutorial.INSTANCE, select(BYHelpViewModel.ItemId.TUTORIAL));
        assertFalse(prefs.getBoolean("ihkTourDone", true));
        assertTrue(prefs.getBoolean("introTourRunning", false));
    }

    private BYHelpViewModel.DatabaseUploadStatus uploadAfterLongPress() throws InterruptedException {
        viewModel.onLongPress(item(BYHelpViewModel.ItemId.BUGREPORT));
        assertEquals(BYHelpViewModel.Interaction.SendDatabase.INSTANCE, viewModel.getSelectedInteraction().getValue());
        viewModel.handleDBUpload(app);
        long end = System.currentTimeMillis() + 20000;
        BYHelpViewModel.DatabaseUploadStatus status;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            status = viewModel.getDatabaseUploadState().getValue();
        } while ((status == null || status == BYHelpViewModel.DatabaseUploadStatus.RUNNING)
                && System.currentTimeMillis() < end);
        return status;
    }

    @Test
    public void longPressUploadsTheDatabase() throws Exception {
        ServerSession session = new ServerSession("dora@mail.example");
        try {
            assertEquals(BYHelpViewModel.DatabaseUploadStatus.SUCCESS, uploadAfterLongPress());
            byte[] database = Files.readAllBytes(app.getDatabasePath(BYDataManager.DATABASE_NAME).toPath());
            assertArrayEquals(database, session.server.account("dora@mail.example").databaseBackup);
        } finally {
            session.server.stop();
        }
    }

    @Test
    public void uploadWithoutAnAccountFails() throws Exception {
        assertEquals(BYHelpViewModel.DatabaseUploadStatus.FAILURE, uploadAfterLongPress());
    }
}
