/*
 * Tests a full sync between two simulated devices against a local REST server, which is started
 * with a registered account before each test and stopped after it. The test builds a category, a
 * lesson with a sublesson, a multiple-choice card, an image and an attachment on the first device
 * and syncs. It then swaps in a fresh device through useDevice, syncs again and checks that the
 * rows and media files arrived. Next it deletes the sublesson on the second device, syncs,
 * switches back to the first device and checks that the delete arrives with that device's next
 * sync. useDevice keeps each device's database, files directory and settings in the cache
 * directory under the device's name, and reruns the application's onCreate after every switch.
 */
package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.persistence.db.BYDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.LocalRestServer;

/**
 * A full sync uploads what a user made on one device, a second device (a fresh database) gets it all
 * back, and a delete made on one reaches the other.
 */
@RunWith(RobolectricTestRunner.class)
public class BYSyncTest {

    /**
     * Bytes written as both media files; the second device's decrypted image and its plain
     * attachment are compared against them.
     */
    private static final byte[] PICTURE = {1, 2, 3, 4, 5, 6, 7, 8, 9};

    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
        CloudTestSupport.register("sync@mail.example", "secret1", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void sync() throws Exception {
        CloudTestSupport.sync("sync@mail.example", "secret1");
    }

    /**
     * devices maps a device name to its stash directory, and devicePrefs maps it to a copy of its
     * settings taken when it was left; device names the device currently in place, starting with
     * "first".
     */
    private final java.util.Map<String, File> devices = new java.util.HashMap<>();
    private final java.util.Map<String, java.util.Map<String, ?>> devicePrefs = new java.util.HashMap<>();
    private String device = "first";

    /**
     * Puts the current device's database, files and settings aside and takes up those of another
     * device (a fresh one: an empty database, no files, no settings but the server address).
     */
    private void useDevice(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The database is closed before its file is moved, so no open handle still refers to the
        // moved file.
        MeltaVex2.dataManager().getDatabase().close();
        File stash = new File(app.getCacheDir(), "device-" + device);
        // Clears a stash left from an earlier switch away from this device; Files.move without a
        // replace option fails when the target already exists.
        deleteTree(stash);
        stash.mkdirs();
        File database = app.getDatabasePath(BYDataManager.DATABASE_NAME);
        java.nio.file.Files.move(database.toPath(), new File(stash, "db").toPath());
        File files = app.getFilesDir();
        java.nio.file.Files.move(files.toPath(), new File(stash, "files").toPath());
        android.content.SharedPreferences prefs = app.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        // The settings are copied into a new map before the clear below empties the stored
        // preferences.
        devicePrefs.put(device, new java.util.HashMap<>(prefs.getAll()));
        devices.put(device, stash);
        prefs.edit().clear().commit();
        // A device seen before gets its own database, files and settings back; an unknown name
        // gets a fresh device.
        if (devices.containsKey(name)) {
            java.nio.file.Files.move(new File(devices.get(name), "db").toPath(), database.toPath());
            // The files directory may exist again after the move above, so it is removed before
            // the stashed one is moved into its place.
            deleteTree(files);
            java.nio.file.Files.move(new File(devices.get(name), "files").toPath(), files.toPath());
            android.content.SharedPreferences.Editor editor = prefs.edit();
            for (java.util.Map.Entry<String, ?> e : devicePrefs.get(name).entrySet()) {
                // Each value is restored with the setter for its type; any other type, such as the
                // server address string, is written through String.valueOf.
                if (e.getValue() instanceof Long) {
                    editor.putLong(e.getKey(), (Long) e.getValue());
                } else if (e.getValue() instanceof Boolean) {
                    editor.putBoolean(e.getKey(), (Boolean) e.getValue());
                } else if (e.getValue() instanceof Integer) {
                    editor.putInt(e.getKey(), (Integer) e.getValue());
                } else {
                    editor.putString(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            editor.commit();
        } else {
            // A fresh device has only an empty files directory and the server address, and no
            // stored user, so its first sync goes through the login command.
            app.getFilesDir().mkdirs();
            CloudTestSupport.pointAppAt(server);
        }
        // The application's start-up code then runs again over the swapped-in database, files and
        // settings.
        device = name;
        ((MeltaVex2) app).onCreate();
    }

    /**
     * Deletes depth first; listFiles returns null for a plain file or a missing path, so both
     * work, and failed deletes are ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Returns the first column of every row as strings in cursor order, with args bound to the ?
     * placeholders; no rows gives an empty list.
     */
    private static List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<>();
        Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery(sql, args);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    @Test
    public void contentReachesSecondDeviceAndDeletesFollow() throws Exception {
        BYDataManager dm = MeltaVex2.dataManager();
        BYCategory category = new BYCategory();
        category.setName("Biology");
        // Each item is marked as changed so the sync uploads it; the check after the first sync
        // expects the lessons' flags cleared.
        category.setChanged(true);
        dm.getCategoryDAO().saveCategory(category);
        BYLesson lesson = new BYLesson();
        lesson.setName("Cells");
        lesson.setCategoryId(category.getCategoryId());
        lesson.setChanged(true);
        dm.getLessonDAO().saveLesson(lesson);
        BYLesson sublesson = new BYLesson();
        sublesson.setName("Membranes");
        sublesson.setCategoryId(category.getCategoryId());
        // The sublesson's parent link is what the join on the second device follows back to
        // "Cells".
        sublesson.setParentLessonId(lesson.getLessonId());
        sublesson.setChanged(true);
        dm.getLessonDAO().saveLesson(sublesson);
        BYFilecardMultipleChoice card = new BYFilecardMultipleChoice();
        card.setQuestion("What holds the DNA?");
        card.setLessonId(sublesson.getLessonId());
        card.setChanged(true);
        BYChoice right = new BYChoice();
        right.setAnswer("The nucleus");
        right.setRight(true);
        BYChoice wrong = new BYChoice();
        wrong.setAnswer("The wall");
        // Only the first choice is marked right, so the is_right query on the second device must
        // yield exactly "The nucleus".
        card.setChoices(new ArrayList<>(Arrays.asList(right, wrong)));
        dm.getFilecardDAO().insertNewFilecard(card);
        // The image is tied to the card and the attachment to the sublesson, so both hang under
        // "Membranes".
        BYMedia media = storedMedium("cell.png", "IMAGE");
        media.setFilecardId(card.getFilecardId());
        BYMedia attachment = storedMedium("notes.pdf", "ATTACHMENT");
        attachment.setLessonId(sublesson.getLessonId());
        dm.getMediaDAO().saveMedias(new ArrayList<>(Arrays.asList(media, attachment)));

        sync();
        // DISTINCT returning only "0" means no lesson is still flagged as changed, and the server
        // holding two lesson rows shows that both were uploaded.
        assertEquals(Arrays.asList("0"), column("SELECT DISTINCT changed FROM by_lesson"));
        assertEquals(2, server.account("sync@mail.example").rows("Lesson").size());

        useDevice("second");
        sync();
        assertEquals(Arrays.asList("Biology"), column("SELECT name FROM by_category"));
        assertEquals(Arrays.asList("Cells"), column("SELECT p.name FROM by_lesson l JOIN by_lesson p"
                + " ON l.fk_lesson_id = p.lesson_id WHERE l.name = ?", "Membranes"));
        assertEquals(Arrays.asList("What holds the DNA?"), column("SELECT f.question FROM by_filecard f"
                + " JOIN by_lesson l ON f.fk_lesson_id = l.lesson_id WHERE l.name = ?", "Membranes"));
        assertEquals(Arrays.asList("The nucleus"), column("SELECT c.answer FROM by_choice c"
                + " JOIN by_filecard f ON c.fk_filecard_id = f.filecard_id WHERE c.is_right = ?", "1"));
        // The image is read back through decryption of its stored encrypted copy.
        byte[] picture = BYMediaManager.getInstance().generateDecryptedMediaBytes("cell.png");
        assertArrayEquals(PICTURE, picture);
        assertFalse(new File(MeltaVex2.mediaDirectory, "cell.png").exists()); // no plain copy besides the encrypted one
        // an attachment is kept plain where its opener hands it to a viewer
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(MeltaVex2.fileSystemDirectory, "notes.pdf").toPath()));

        // delete on the second device; the first gets it with its next sync
        BYLesson cells = dm().getLessonDAO().loadLessons(dm().getCategoryDAO().loadCategories(true).get(0), false).get(0);
        // Loads the first category's top-level lesson "Cells", then its first sublesson
        // "Membranes", and deletes it on the second device.
        dm().getLessonDAO().deleteLesson(dm().getLessonDAO().loadLessons(cells, false).get(0));
        sync();
        assertTrue(column("SELECT name FROM by_lesson WHERE name = ?", "Membranes").isEmpty());
        useDevice("first");
        // Before its own sync the first device still has the sublesson, so the delete only travels
        // through sync.
        assertEquals(1, column("SELECT name FROM by_lesson WHERE name = ?", "Membranes").size());
        sync();
        assertTrue(column("SELECT name FROM by_lesson WHERE name = ?", "Membranes").isEmpty());
        // The card under the deleted sublesson, its image and the attachment all go with it, while
        // the parent lesson stays.
        assertTrue(column("SELECT question FROM by_filecard").isEmpty());
        assertTrue(column("SELECT filename FROM by_media").isEmpty());
        assertEquals(Arrays.asList("Cells"), column("SELECT name FROM by_lesson"));
    }

    /** A changed medium whose file is stored encrypted, as the app stores the media made on the device. */
    private static BYMedia storedMedium(String filename, String type) throws Exception {
        // The plain bytes are written into the media directory first, because the encryption step
        // works from that file.
        try (FileOutputStream out = new FileOutputStream(new File(MeltaVex2.mediaDirectory, filename))) {
            out.write(PICTURE);
        }
        BYMediaManager.getInstance().generateEncryptedMedia(filename);
        BYMedia media = new BYMedia();
        media.setFilename(filename);
        media.setOriginalName(filename);
        media.setType(type);
        media.setChanged(true);
        return media;
    }

    /**
     * Reads the data manager at each call, so code after a device switch uses the current one
     * rather than the one captured at the start of the test.
     */
    private static BYDataManager dm() {
        return MeltaVex2.dataManager();
    }
}
