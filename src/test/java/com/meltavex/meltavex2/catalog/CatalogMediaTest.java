/*
 * Adds three media lessons to Physics on top of CatalogTest's stored user and content: a streaming
 * video, an EPUB and an attachment. It then taps each lesson's row and checks the activity or
 * intent that follows. Setup writes the EPUB as a zip into the media folder and passes it to
 * BYMediaManager for encrypted storage, and writes the attachment into the file system folder. The
 * sync tests mark rows as changed and send command 1 to BYSynchronizerService, then run the
 * started service by hand through runSyncService before reading the ServerSession's rows. The last
 * test follows a catalog edit from the queued AUTO_SYNC work through to the server.
 */
package com.meltavex.meltavex2.catalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.features.catalog.presentation.BYCatalogActivity;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.BYEpubActivity;
import com.meltavex.meltavex2.ui.BYMediaPlayActivity;
import com.meltavex.meltavex2.ui.ServerSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A lesson's video, EPUB and attachment, opened by tapping its row in the catalog's lesson list; and the
 * catalog's changes reaching the server replacement by the delayed sync that they queue.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogMediaTest {

    /**
     * These bytes are written as notes.pdf; the attachment test compares the SIZE the provider
     * reports with their length.
     */
    private static final byte[] NOTES = "%PDF-1.4 cell notes".getBytes(StandardCharsets.UTF_8);

    @Before
    public void storedUserAndMediaLessons() throws Exception {
        // Reuses CatalogTest's @Before on a fresh instance, which clears leftover work and stores
        // the user, the categories, the Biology lessons and the cards. Physics gets no lessons
        // there, so after this setup it holds exactly the three added below, which is why
        // tapLesson waits for three rows.
        new CatalogTest().storedUserAndContent();
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        // Cloud id 7 is expected in the stream URL's path, "/User/7/...", in the first video test.
        user.setCloudId("7");
        MeltaVex2.dataManager().getUserDAO().saveUser(user);
        // Index 1 is expected to be Physics, the second category that CatalogTest stores.
        BYCategory physics = MeltaVex2.dataManager().getCategoryDAO().loadCategories(true).get(1);
        // Media cloud id 42 is the one the video URL must carry; the other two ids only mark those
        // media as synced.
        mediaLesson("Film", physics, "cell.mp4", "STREAMINGVIDEO", 42L);
        mediaLesson("Book", physics, "cell.epub", "EPUB", 43L);
        mediaLesson("Notes", physics, "notes.pdf", "ATTACHMENT", 44L);
        // The zip must be fully closed by the end of this try block, so that its central directory
        // is written before generateEncryptedMedia reads the file.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(MeltaVex2.mediaDirectory, "cell.epub")))) {
            entry(zip, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/book.opf\"/></rootfiles></container>");
            // The manifest lists c2 before c1 while the spine orders c1 then c2, so opening
            // one.xhtml first shows the reader follows the spine and not the manifest.
            entry(zip, "OEBPS/book.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\"><manifest>"
                    + "<item id=\"c2\" href=\"two.xhtml\"/><item id=\"c1\" href=\"one.xhtml\"/></manifest>"
                    + "<spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            entry(zip, "OEBPS/one.xhtml", "<html><body>Chapter one: the cell</body></html>");
            entry(zip, "OEBPS/two.xhtml", "<html><body>Chapter two</body></html>");
        }
        BYMediaManager.getInstance().generateEncryptedMedia("cell.epub"); // stored as a synced medium is
        // The attachment goes into fileSystemDirectory and stays unencrypted, unlike the EPUB in
        // mediaDirectory.
        Files.write(new File(MeltaVex2.fileSystemDirectory, "notes.pdf").toPath(), NOTES);
    }

    /**
     * Saves a multimedia lesson, then one BYMedia row pointing at it. The lesson must be saved
     * first so that getLessonId returns the id the media row links to. saveMedias is given a
     * mutable ArrayList rather than the fixed singleton list.
     */
    private static void mediaLesson(String name, BYCategory category, String file, String type, long cloudId) {
        BYLesson lesson = new BYLesson();
        lesson.setName(name);
        lesson.setCategoryId(category.getCategoryId());
        lesson.setMultimedia(true);
        lesson.setMediaName(file);
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);
        BYMedia media = new BYMedia();
        media.setFilename(file);
        media.setOriginalName(file);
        media.setType(type);
        media.setCloudId(cloudId);
        media.setLessonId(lesson.getLessonId());
        MeltaVex2.dataManager().getMediaDAO().saveMedias(new java.util.ArrayList<>(Collections.singletonList(media)));
    }

    /**
     * Writes one UTF-8 text entry; closeEntry ends it before the next putNextEntry.
     */
    private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    /** Opens Physics' lessons and taps the lesson's row; returns the catalog. */
    private static BYCatalogActivity tapLesson(String name) throws InterruptedException {
        BYCatalogActivity catalog = CatalogTest.catalogWithCategories(2);
        CatalogTest.row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Physics").performClick();
        // Physics holds only Film, Book and Notes, so three rows means the lesson list has loaded
        // completely.
        CatalogTest.await(() -> catalog.findViewById(R.id.lesson_list_view) != null && CatalogTest.lessons(catalog).size() == 3);
        // Tapping starts the next activity on the returned catalog; callers read it with
        // getNextStartedActivity.
        CatalogTest.row(catalog, R.id.lesson_list_view, R.id.lessons_listitem_top_textview, name).performClick();
        return catalog;
    }

    @Test
    public void aVideoLessonStreamsItsVideoFromTheServer() throws Exception {
        // A video lesson with a media cloud id is sent to BYMediaPlayActivity with a stream URL.
        // That URL carries the user's cloud id 7 and the media's cloud id 42, and ends with the
        // mobile and resolution query.
        Intent next = shadowOf(tapLesson("Film")).getNextStartedActivity();
        assertEquals(BYMediaPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cell.mp4", next.getStringExtra("name"));
        String url = next.getStringExtra("videoUrl");
        assertTrue(url, url.contains("/User/7/Media/42/stream?hardwareID=") && url.endsWith("&mobile=true&res=vp9_low"));

        // The player is built with the same intent. Awaiting the VideoView's URI shows the URL
        // reaches the view, and isFinishing false shows the player accepted the intent.
        BYMediaPlayActivity player = Robolectric.buildActivity(BYMediaPlayActivity.class, next).setup().get();
        VideoView video = player.findViewById(R.id.VideoView);
        CatalogTest.await(() -> url.equals(shadowOf(video).getVideoURIString()));
        assertFalse(player.isFinishing());
    }

    @Test
    public void aVideoWithoutCloudIdPlaysFromItsFileInTheMediaFolder() throws Exception {
        // A plain file in the media folder and a NULL media_cloud_id make the player use the local
        // file; only the parsed URI's path is compared with the file's absolute path.
        File film = new File(MeltaVex2.mediaDirectory, "cell.mp4");
        Files.write(film.toPath(), "a cell divides".getBytes(StandardCharsets.UTF_8));
        MeltaVex2.dataManager().getDatabase().execSQL("UPDATE by_media SET media_cloud_id = NULL WHERE filename = ?",
                new Object[]{"cell.mp4"});

        Intent next = shadowOf(tapLesson("Film")).getNextStartedActivity();
        VideoView video = Robolectric.buildActivity(BYMediaPlayActivity.class, next).setup().get().findViewById(R.id.VideoView);
        CatalogTest.await(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals(film.getAbsolutePath(), Uri.parse(shadowOf(video).getVideoURIString()).getPath());
    }

    @Test
    public void theServerStreamsTheVideoToTheUsersDeviceWithoutCredentials() throws Exception {
        // Writes and encrypts the video as a local medium without a cloud id and syncs it up. It
        // then opens the lesson's stream URL with a bare HttpURLConnection that sets no headers.
        // The body must equal the plain bytes written before encryption.
        ServerSession session = new ServerSession("ann@example.org");
        try {
            byte[] film = "a cell divides".getBytes(StandardCharsets.UTF_8);
            Files.write(new File(MeltaVex2.mediaDirectory, "cell.mp4").toPath(), film);
            BYMediaManager.getInstance().generateEncryptedMedia("cell.mp4"); // made on this device, not yet synced
            // Every category and lesson row is marked as changed too, so the sync sends them along
            // with the changed medium.
            for (String table : new String[]{"by_category", "by_lesson"}) {
                MeltaVex2.dataManager().getDatabase().execSQL("UPDATE " + table + " SET changed = 1");
            }
            MeltaVex2.dataManager().getDatabase().execSQL("UPDATE by_media SET changed = 1, media_cloud_id = NULL"
                    + " WHERE filename = ?", new Object[]{"cell.mp4"});
            // Command 1 only asks for a sync; runSyncService starts the service Robolectric
            // recorded and waits for it to finish.
            BYSynchronizerService.Service.sendCommand(RuntimeEnvironment.getApplication(), 1);
            runSyncService();

            String url = shadowOf(tapLesson("Film")).getNextStartedActivity().getStringExtra("videoUrl");
            HttpURLConnection stream = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, stream.getResponseCode());
            assertArrayEquals(film, stream.getInputStream().readAllBytes());
        } finally {
            // Stopping the server in finally keeps it from outliving a failed assertion.
            session.server.stop();
        }
    }

    @Test
    public void anEpubLessonShowsTheBooksFirstPage() throws Exception {
        BYCatalogActivity catalog = tapLesson("Book");
        Intent next = shadowOf(catalog).getNextStartedActivity();
        assertEquals(BYEpubActivity.class.getName(), next.getComponent().getClassName());

        BYEpubActivity book = Robolectric.buildActivity(BYEpubActivity.class, next).setup().get();
        assertFalse(book.isFinishing());
        // The book's WebView is the first child of epubViewPlaceholder.
        WebView page = (WebView) ((FrameLayout) book.findViewById(R.id.epubViewPlaceholder)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("file://") && url.endsWith("/OEBPS/one.xhtml"));
        assertTrue(new String(Files.readAllBytes(new File(url.substring(7)).toPath()), StandardCharsets.UTF_8)
                .contains("Chapter one: the cell"));
    }

    @Test
    public void aLinkInTheBookOpensTheNextPageInTheBooksView() throws Exception {
        Intent next = shadowOf(tapLesson("Book")).getNextStartedActivity();
        BYEpubActivity book = Robolectric.buildActivity(BYEpubActivity.class, next).setup().get();
        WebView page = (WebView) ((FrameLayout) book.findViewById(R.id.epubViewPlaceholder)).getChildAt(0);
        // two.xhtml sits beside one.xhtml in the same unpacked folder.
        String two = shadowOf(page).getLastLoadedUrl().replace("one.xhtml", "two.xhtml");
        // False from shouldOverrideUrlLoading means the WebView loads the link itself, so the next
        // page opens inside the book's view.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, two));
    }

    @Test
    public void anAttachmentLessonIsHandedToAViewerThroughTheFileProvider() throws Exception {
        // Registers an activity whose filter matches ACTION_VIEW, CATEGORY_DEFAULT and
        // application/pdf, so the attachment's view intent has somewhere to resolve.
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.PdfActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(MeltaVex2.applicationContext.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(MeltaVex2.applicationContext.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        Intent view = shadowOf(tapLesson("Notes")).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        // The file is passed as a content URI of the app's provider, with a read grant, and not as
        // a file path.
        assertEquals("content", uri.getScheme());
        assertEquals("com.meltavex.meltavex2.provider", uri.getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Querying through the content resolver returns the provider's DISPLAY_NAME and SIZE,
        // which must match notes.pdf and NOTES.length.
        try (Cursor file = MeltaVex2.applicationContext.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals("notes.pdf", file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(NOTES.length, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** Runs the sync service with the command the app sent it and waits for the sync to end. */
    private static void runSyncService() throws InterruptedException {
        // Robolectric only records started services, so the recorded intent is checked to be for
        // the synchronizer. It is then run through create and startCommand with flags 0 and start
        // id 1.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BYSynchronizerService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(BYSynchronizerService.class, sync).create().startCommand(0, 1);
        // isSyncing turns false once the sync ends; await keeps idling the main looper until then.
        CatalogTest.await(() -> !BYSynchronizerService.Service.isSyncing());
    }

    @Test
    public void catalogChangesReachTheServerByTheDelayedSync() throws Exception {
        // First syncs everything so Plants gets a cloud id. Then it creates Chemistry and deletes
        // Plants in the catalog UI. The server must lack Chemistry until the queued AUTO_SYNC work
        // is started directly, after which both changes are on the server.
        ServerSession session = new ServerSession("ann@example.org");
        try {
            for (String table : new String[]{"by_category", "by_lesson", "by_filecard"}) {
                MeltaVex2.dataManager().getDatabase().execSQL("UPDATE " + table + " SET changed = 1");
            }
            BYSynchronizerService.Service.sendCommand(RuntimeEnvironment.getApplication(), 1);
            runSyncService();
            long plants = Long.parseLong(CatalogTest.column("SELECT lesson_cloud_id FROM by_lesson WHERE lesson_id = ?",
                    lessonId("Plants")));
            // A positive cloud id shows Plants reached the server in the first sync; it is later
            // matched against the deleted server row.
            assertTrue(plants > 0);

            BYCatalogActivity catalog = CatalogTest.catalogWithCategories(2);
            shadowOf(catalog).clickMenuItem(R.id.create_category);
            // Idling runs the menu action, so the name dialog is the latest dialog.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialogNameEt)).setText("Chemistry");
            dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
            CatalogTest.await(() -> CatalogTest.categories(catalog).contains("Chemistry"));
            CatalogTest.row(catalog, R.id.categories_list_view, R.id.category_listitem_top_textview, "Biology").performClick();
            // Biology lists Cells and Plants; Membranes is a sub-lesson of Cells and is not
            // counted.
            CatalogTest.await(() -> catalog.findViewById(R.id.lesson_list_view) != null && CatalogTest.lessons(catalog).size() == 2);
            CatalogTest.row(catalog, R.id.lesson_list_view, R.id.lessons_listitem_top_textview, "Plants")
                    .findViewById(R.id.itemMenu).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_lesson_item).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the snackbar times out: no undo
            CatalogTest.await(() -> CatalogTest.column("SELECT deleted FROM by_lesson WHERE lesson_id = ?",
                    lessonId("Plants")).equals("1"));
            CatalogTest.assertDelayedSyncQueued();
            // Right after the edits the server still has no Chemistry, so the change is waiting on
            // the delayed sync and has not been sent directly.
            assertFalse(session.server.account("ann@example.org").rows("Category").toString().contains("Chemistry"));

            // the job scheduler's timer fires (WorkManager keeps the delay in real time): the queued work starts
            UUID queued = WorkManager.getInstance(MeltaVex2.applicationContext).getWorkInfosForUniqueWork("AUTO_SYNC").get()
                    .get(0).getId();
            // startWork on the work's id runs it at once instead of waiting out its real-time
            // delay; the work is expected to start the sync service.
            WorkManagerImpl.getInstance(MeltaVex2.applicationContext).startWork(queued.toString());
            CatalogTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
            runSyncService();
            // The quotes match Chemistry as a whole JSON string value.
            assertTrue(session.server.account("ann@example.org").rows("Category").toString().contains("\"Chemistry\""));
            // The server's Plants row, found by the cloud id from the first sync, must now be
            // marked as deleted.
            assertTrue(session.server.account("ann@example.org").rows("Lesson").stream().anyMatch(row ->
                    row.get("cloudId").getAsLong() == plants && row.get("deleted").getAsBoolean()));
        } finally {
            session.server.stop();
        }
    }

    /**
     * Returns the lesson_id of the first row with this name; the names used in these tests are
     * unique.
     */
    private static long lessonId(String name) {
        Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery("SELECT lesson_id FROM by_lesson WHERE name = ?",
                new String[]{name});
        cursor.moveToFirst();
        long id = cursor.getLong(0);
        cursor.close();
        return id;
    }
}
