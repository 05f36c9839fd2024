/*
 * Robolectric tests that drive the card editor and the full-screen card preview, starting from the
 * Cells lesson reached through the list-screen helpers of BYListTest. Before each test a logged-in
 * user and a catalog are seeded. openCells then taps Biology and Cells so the lesson's cards and
 * menu are showing. Editor tests capture the intent the list starts, build the editor from that
 * intent and fill both fields through type. They then read the new card's id from the result
 * intent and check the database. The picture test also runs a ServerSession, syncs twice and stops
 * the server in finally.
 */
package com.meltavex.meltavex2.list;

import static com.meltavex.meltavex2.list.BYListTest.click;
import static com.meltavex.meltavex2.list.BYListTest.idle;
import static com.meltavex.meltavex2.list.BYListTest.openList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYPaths;
import com.meltavex.meltavex2.cloud.CloudTestSupport;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.persistence.dao.BYMediaDAO;
import com.meltavex.meltavex2.ui.BYListActivity;
import com.meltavex.meltavex2.ui.ServerSession;
import com.meltavex.meltavex2.ui.filecards.BYFilecardWebviewFormActivity;
import com.meltavex.meltavex2.ui.filecards.BYPreviewFilecardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** The card editor and the card preview, opened from a lesson in the list screen. */
@RunWith(RobolectricTestRunner.class)
public class BYCardScreensTest {

    /**
     * The Cells lesson seeded before each test; new cards and the preview's page count are checked
     * against its id and its cards.
     */
    private BYLesson cells;

    @Before
    public void loggedIn() {
        cells = BYListTest.loggedInWithACatalog();
    }

    private static BYListActivity openCells() {
        // Two clicks are needed because the list first shows categories and then the lessons of
        // the clicked category; afterwards the activity shows the cards of Cells, whose menu
        // offers card creation and fullscreen.
        BYListActivity list = openList();
        click(list, "Biology");
        click(list, "Cells");
        return list;
    }

    /** A tap on an editor field opens the full-screen editor; its page hands the typed HTML back on save. */
    private static void type(BYFilecardWebviewFormActivity editor, int field, String html) throws Exception {
        WebView view = editor.findViewById(field);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap at (5, 5) inside the field's web
        // view, which opens the full-screen editor; idle then runs the posted work.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        shadowOf(editor).clickMenuItem(R.id.action_save_filecard); // closes the full-screen editor
        // The full-screen web view's JavaScript bridge is fetched from its shadow under the name
        // the page registered, so the test can call it as the page's script would.
        Object page = shadowOf((WebView) editor.findViewById(R.id.webviewFullScreenEditor))
                .getJavascriptInterface("FilecardJavaScriptInterface");
        Method setHTML = page.getClass().getMethod("setHTML", String.class);
        // Reflection is used because the bridge's class is not visible to the test; setAccessible
        // lets the call through even if the method or class is not public, and the HTML goes to
        // the field that was tapped.
        setHTML.setAccessible(true);
        setHTML.invoke(page, html);
        idle();
    }

    @Test
    public void editorCreatesATextCardInTheOpenLesson() throws Exception {
        BYListActivity list = openCells();
        // The menu item only starts an intent; the test checks its target and then builds the
        // editor from that same intent so whatever it carries reaches the editor.
        shadowOf(list).clickMenuItem(R.id.menu_lesson_create_filecard);
        Intent create = shadowOf(list).getNextStartedActivity();
        assertEquals(BYFilecardWebviewFormActivity.class.getName(), create.getComponent().getClassName());

        BYFilecardWebviewFormActivity editor =
                Robolectric.buildActivity(BYFilecardWebviewFormActivity.class, create).setup().get();
        // Pressed before typing, as a user would to edit the answer side.
        editor.findViewById(R.id.showAnswerEditButton_editor).performClick();
        type(editor, R.id.webviewQuestion, "<p>What is a ribosome?</p>");
        type(editor, R.id.webviewAnswer, "<p>A protein factory</p>");
        // With the full-screen editor already closed by type, this save finishes the editor itself
        // and sets the result checked below.
        shadowOf(editor).clickMenuItem(R.id.action_save_filecard);

        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // A missing extra yields -1, so the card lookup and the content assertions below would not
        // match the typed card.
        long id = shadowOf(editor).getResultIntent().getLongExtra(BYFilecardWebviewFormActivity.NEW_FILECARD_ID, -1);
        // The cast holds because the editor saved a text card; contains rather than equals allows
        // for markup the editor puts around the typed HTML.
        BYFilecardText card = (BYFilecardText) MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(id);
        assertTrue(card.getQuestion().contains("What is a ribosome?"));
        assertTrue(card.getAnswer().contains("A protein factory"));
        assertEquals(cells.getLessonId(), card.getLessonId());
        assertTrue(card.isChanged());
    }

    @Test
    public void aPictureFromTheGalleryIsStoredEncryptedWithTheCardAndSynced() throws Exception {
        // A local server for this user; the finally block stops it even when an assertion fails,
        // so later tests do not find it running.
        ServerSession session = new ServerSession("ann@example.org");
        try {
            // The MOBILEFORMATTING feature is granted with no expiry, and the sync brings it to
            // the app; the next check shows the editor page was loaded without the script call
            // that disables its buttons.
            session.server.grantFeature("ann@example.org", BYFeatureType.MOBILEFORMATTING.getValue(), Long.MAX_VALUE);
            CloudTestSupport.sync("ann@example.org", "secret1");
            BYListActivity list = openCells();
            shadowOf(list).clickMenuItem(R.id.menu_lesson_create_filecard);
            BYFilecardWebviewFormActivity editor = Robolectric.buildActivity(BYFilecardWebviewFormActivity.class,
                    shadowOf(list).getNextStartedActivity()).setup().get();
            WebView page = editor.findViewById(R.id.webviewFullScreenEditor);
            assertFalse(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("disableAllButtons();"));

            // the picture button, with a gallery on the device and the permissions granted
            ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.PickActivity");
            IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
            pick.addDataType("image/*");
            shadowOf(editor.getPackageManager()).addActivityIfNotPresent(gallery);
            shadowOf(editor.getPackageManager()).addIntentFilterForActivity(gallery, pick);
            File storage = new File(editor.getCacheDir(), "storage"); // as on a device: the public folders in the shared storage
            storage.mkdirs();
            // Both the external storage root and the public directory point at the same cache
            // subfolder.
            ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
            ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
            shadowOf(editor.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Object script = shadowOf(page).getJavascriptInterface("FilecardJavaScriptInterface");
            Method button = script.getClass().getMethod("jsOpenCameraOrGallery");
            button.setAccessible(true);
            // Calls the bridge method behind the page's picture button; the editor answers by
            // starting an activity for a result, which is taken as chooser.
            button.invoke(script);
            Intent chooser = shadowOf(editor).getNextStartedActivityForResult().intent;
            File picked = new File(editor.getCacheDir(), "picked.jpg");
            // A 4 by 3 pixel black JPEG stands in as the picked picture; its bytes are kept for
            // the comparisons further down.
            ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "jpg", picked);
            byte[] picture = Files.readAllBytes(picked.toPath());
            // Returning RESULT_OK with the file's URI as data makes the editor copy the picture
            // into the media directory; the first file whose name starts with android-image is
            // taken as that copy.
            shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            String name = MeltaVex2.mediaDirectory.list((dir, file) -> file.startsWith("android-image"))[0];

            editor.findViewById(R.id.showAnswerEditButton_editor).performClick();
            // The img tag uses the file name for both name and src, which is how saving links the
            // media row to the card.
            type(editor, R.id.webviewQuestion, "<p>Which cell?</p><p><img name=\"" + name + "\" src=\"" + name + "\"></p>");
            type(editor, R.id.webviewAnswer, "<p>A plant cell</p>");
            shadowOf(editor).clickMenuItem(R.id.action_save_filecard);
            long id = shadowOf(editor).getResultIntent().getLongExtra(BYFilecardWebviewFormActivity.NEW_FILECARD_ID, -1);
            BYMedia media = MeltaVex2.dataManager().getMediaDAO().loadMedias(
                    MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(id)).get(0);
            assertEquals(name, media.getFilename());
            // The stored file's path is the file-system directory, then the name, then the
            // extension that getExtensionFromMedia derives from it.
            File stored = new File(MeltaVex2.fileSystemDirectory, name + BYMediaDAO.getExtensionFromMedia(name, name));
            // The stored bytes differ from the picture, while decrypting them gives the picture
            // back, so the file is kept encrypted on disk.
            assertFalse(Arrays.equals(picture, Files.readAllBytes(stored.toPath())));
            assertArrayEquals(picture, BYMediaManager.getInstance().generateDecryptedMediaBytes(name));

            // The second sync uploads the media; the cloud id is read only after it, from a fresh
            // load of the card's media.
            CloudTestSupport.sync("ann@example.org", "secret1");
            long cloudId = MeltaVex2.dataManager().getMediaDAO().loadMedias(
                    MeltaVex2.dataManager().getFilecardDAO().loadFilecardForId(id)).get(0).getCloudId();
            // The cloud id replaces the %1 placeholder in the media path, and the server returns
            // the plain picture bytes.
            assertArrayEquals(picture, session.connector.downloadData(BYPaths.MEDIA_UPDATE_DATA.replace("%1", String.valueOf(cloudId))));
        } finally {
            session.server.stop();
        }
    }

    /**
     * Finds the page in view by matching each pager child's left edge against the pager's
     * horizontal scroll offset, then returns the HTML last loaded into that page's web view; idle
     * first lets a pending page change settle, and no match fails the test.
     */
    private static String shownHtml(BYPreviewFilecardActivity preview) {
        ViewPager pager = preview.findViewById(R.id.pager);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView page = pager.getChildAt(i).findViewById(R.id.fragment_info_webview);
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return shadowOf(page).getLastLoadDataWithBaseURL().data;
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void previewPagesThroughTheLessonsCards() {
        BYListActivity list = openCells();
        // Selecting Question 1 makes it the card that the fullscreen item opens.
        click(list, "Question 1");
        shadowOf(list).clickMenuItem(R.id.action_fullscreen);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BYPreviewFilecardActivity.class.getName(), open.getComponent().getClassName());

        BYPreviewFilecardActivity preview = Robolectric.buildActivity(BYPreviewFilecardActivity.class, open).setup().get();
        ViewPager pager = preview.findViewById(R.id.pager);
        List<BYFilecard> cards = MeltaVex2.dataManager().getFilecardDAO().loadFilecards(cells);
        // The pager holds one page per card of the lesson, three with the seeded data.
        assertEquals(cards.size(), pager.getAdapter().getCount());
        // The seeded cards have order ids 0, 1 and 2, so Question 1 lands on page 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shownHtml(preview).contains("Question 1"));
        // Without smooth scrolling the scroll offset jumps straight to page 2's left edge, which
        // is what shownHtml matches on.
        pager.setCurrentItem(2, false);
        assertTrue(shownHtml(preview).contains("Question 2"));
    }
}
