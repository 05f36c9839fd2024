package com.meltavex.meltavex2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.meltavex.meltavex2.features.catalog.core.data.category.CategoryType;
import com.meltavex.meltavex2.features.catalog.framework.db.category.BYCategoryEntity;
import com.meltavex.meltavex2.features.catalog.framework.db.filecard.BYClozeCardEntity;
import com.meltavex.meltavex2.features.catalog.framework.db.filecard.BYFileCardEntity;
import com.meltavex.meltavex2.features.catalog.framework.db.filecard.BYMultipleChoiceEntity;
import com.meltavex.meltavex2.features.catalog.framework.db.filecard.BYTextCardEntitiy;
import com.meltavex.meltavex2.features.catalog.framework.db.lesson.BYLessonEntity;
import com.meltavex.meltavex2.media.BYMediaManager;
import com.meltavex.meltavex2.model.BYChoice;
import com.meltavex.meltavex2.model.BYClozeInputItem;
import com.meltavex.meltavex2.model.BYFilecard;
import com.meltavex.meltavex2.model.BYFilecardCloze;
import com.meltavex.meltavex2.model.BYFilecardMultipleChoice;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYMedia;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreDatabaseTest {

    private BYDataManager data;

    @Before
    public void setUp() {
        data = MeltaVex2.dataManager();
    }

    private long count(String sql) {
        Cursor cursor = data.getDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        long n = cursor.getLong(0);
        cursor.close();
        return n;
    }

    private long saveCategory(String name) {
        BYCategoryEntity category = new BYCategoryEntity(0, 0, name, null, 1, 0, 0, 0, CategoryType.USER);
        data.getCategoryDAOKt().saveCategory(category);
        return category.getCategoryId();
    }

    private long saveLesson(long categoryId, long parentId, String name) {
        data.getLessonDAOKt().saveLesson(new BYLessonEntity(0, categoryId, name, 0, 1, 0, "", 0, 0, 0, parentId, 0, 0, 0,
                CategoryType.USER, null));
        return data.getLessonDAOKt().loadLessons(categoryId, parentId, false, false).stream()
                .filter(l -> l.getName().equals(name)).findFirst().get().getLessonId();
    }

    private <T extends BYFilecard> T card(T card, long lessonId, String question) {
        card.setLessonId(lessonId);
        card.setQuestion(question);
        card.setChanged(true);
        data.getFilecardDAO().insertNewFilecard(card);
        return card;
    }

    @Test
    public void newDatabaseGetsItsSchemaAndDefaultsOnFirstOpen() {
        assertTrue(new File(MeltaVex2.applicationContext.getDatabasePath(BYDataManager.DATABASE_NAME).getPath()).exists());
        for (String table : Arrays.asList("by_category", "by_learn_selection", "by_lesson", "by_filecard", "by_choice",
                "by_cloze_item", "by_media", "by_user", "by_user_feature", "by_setting", "by_glossary")) {
            assertEquals(table, 1, count("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = '" + table + "'"));
        }
        assertEquals(Integer.valueOf(0), data.getSettingsDAO().loadIntegerValue("current_learnengine"));
        assertTrue(data.getUserDAO().loadUser() == null && data.getFilecardDAO().isTableEmpty());
    }

    @Test
    public void categoriesLessonsAndCardsAreSavedAndReadBack() {
        long zoo = saveCategory("zoo");
        long apple = saveCategory("Apple");
        assertEquals(Arrays.asList("Apple", "zoo"), Arrays.asList(data.getCategoryDAOKt().loadCategories().get(0).getName(),
                data.getCategoryDAOKt().loadCategories().get(1).getName()));
        assertEquals(3, count("SELECT COUNT(*) FROM by_learn_selection WHERE fk_category_id = " + apple));

        long lesson = saveLesson(zoo, 0, "Lesson");
        saveLesson(zoo, lesson, "Sub");
        assertEquals(1, data.getLessonDAOKt().getLessonsCount(lesson));
        assertEquals(2, data.getCategoryDAOKt().getLessonsCount(zoo));

        BYFilecardText text = new BYFilecardText();
        text.setAnswer("an answer");
        card(text, lesson, "text?");
        BYFilecardMultipleChoice choice = new BYFilecardMultipleChoice();
        BYChoice right = new BYChoice();
        right.setAnswer("yes");
        right.setRight(true);
        choice.addChoice(right);
        card(choice, lesson, "choice?");
        BYFilecardCloze cloze = new BYFilecardCloze();
        cloze.setAnswer("<p>The <input uuid=\"a\"> is blue</p>");
        BYClozeInputItem gap = new BYClozeInputItem();
        gap.setAnswer("sky");
        cloze.setClozedMap(Collections.singletonMap("a", gap));
        card(cloze, lesson, "");

        List<BYFileCardEntity> cards = data.getFilecardDaoKt().loadFilecardsForList(lesson, false, false);
        assertEquals(3, cards.size());
        assertEquals(3, data.getLessonDAOKt().getFilecardCount(lesson));
        for (BYFileCardEntity entity : cards) {
            if (entity instanceof BYTextCardEntitiy) {
                assertEquals("an answer", ((BYTextCardEntitiy) entity).getAnswer());
            } else if (entity instanceof BYMultipleChoiceEntity) {
                assertEquals(1, ((BYMultipleChoiceEntity) entity).getAnswers().get(0).isRight());
            } else {
                assertEquals("The sky is blue", ((BYClozeCardEntity) entity).getQuestion());
            }
        }
        BYFilecardMultipleChoice loaded = (BYFilecardMultipleChoice) data.getFilecardDAO().loadFilecardForId(choice.getFilecardId());
        assertEquals("yes", loaded.getChoices().get(0).getAnswer());
    }

    @Test
    public void deletingACategorySoftDeletesItsLessonsCardsAndMedia() {
        long category = saveCategory("c");
        long lesson = saveLesson(category, 0, "l");
        long sub = saveLesson(category, lesson, "s");
        BYFilecardText text = card(new BYFilecardText(), sub, "q");
        BYMedia media = new BYMedia();
        media.setFilecardId(text.getFilecardId());
        media.setFilename("m1");
        data.getMediaDAO().saveMedias(Collections.singletonList(media));
        long before = System.currentTimeMillis();

        data.getCategoryDAOKt().deleteCategoryAndContent(data.getCategoryDAOKt().loadCategories().get(0));

        for (String table : Arrays.asList("by_category", "by_lesson", "by_filecard", "by_media")) {
            assertEquals(table, 0, count("SELECT COUNT(*) FROM " + table + " WHERE deleted = 0 OR changed = 0 OR last_modified < " + before));
            assertTrue(table, count("SELECT COUNT(*) FROM " + table) > 0);
        }
        assertTrue(data.getCategoryDAOKt().loadCategories().isEmpty());
    }

    @Test
    public void userAndItsCurrentlyValidFeatures() {
        BYUser user = new BYUser();
        user.setUsername("anna");
        user.setPassword("secret");
        user.setAnonymous(true);
        data.getUserDAO().saveUser(user);
        long now = System.currentTimeMillis();
        data.getUserDAO().saveUserFeatures(Arrays.asList(new BYUserDAO.Feature("SAFE_SYNC"),
                new BYUserDAO.Feature("VOC_LIST", 0, now - 1000), new BYUserDAO.Feature("DICTIONARY", now + 100000, 0)));

        BYUser loaded = data.getUserDAO().loadUser();
        assertEquals("anna", loaded.getUsername());
        assertTrue(loaded.isAnonymous());
        List<BYUserDAO.Feature> features = data.getUserDAO().loadAllCurrentlyValidUserFeatures();
        assertEquals(1, features.size());
        assertTrue(data.getFilecardDaoKt().hasFeature("SAFE_SYNC"));

        data.getUserDAO().deletePassword();
        assertEquals("", data.getUserDAO().loadUser().getPassword());
    }

    @Test
    public void settingsAreReadBackInBothForms() {
        BYSharedPreferences preferences = new BYSharedPreferences(MeltaVex2.applicationContext);
        preferences.edit().putString("video_quality", "2").putInt("filecard_zoom", 130).commit();
        assertEquals(2, preferences.getInt("video_quality", 0));
        assertEquals("130", preferences.getString("filecard_zoom", null));
        assertEquals(130, new com.meltavex.meltavex2.persistence.SharedPreferencesUtil(MeltaVex2.applicationContext).getFilecardZoom());
        assertEquals(7, preferences.getInt("missing", 7));

        data.getSettingsDAO().saveValue(1, "current_learnengine");
        data.getSettingsDAO().saveValue("true", "newsletter");
        assertEquals(Integer.valueOf(1), data.getSettingsDAO().loadIntegerValue("current_learnengine"));
        assertEquals("true", data.getSettingsDAO().loadSetting("newsletter").getValue());
        assertNull(data.getSettingsDAO().loadIntegerValue("newsletter"));
        assertFalse(preferences.getBoolean("autosync_wlan", false));
    }

    @Test
    public void mediaFileIsEncryptedAndDecryptedBackToItsBytes() throws Exception {
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31);
        }
        try (FileOutputStream out = new FileOutputStream(new File(MeltaVex2.mediaDirectory, "photo"))) {
            out.write(bytes);
        }
        BYMediaManager.getInstance().generateEncryptedMedia("photo");

        byte[] stored = Files.readAllBytes(new File(MeltaVex2.fileSystemDirectory, "photo").toPath());
        assertFalse(Arrays.equals(bytes, Arrays.copyOfRange(stored, stored.length - bytes.length, stored.length)));
        String name = BYMediaManager.getInstance().generateDecryptedMediaToCache("photo");
        assertArrayEquals(bytes, Files.readAllBytes(new File(MeltaVex2.applicationContext.getCacheDir(), name).toPath()));
    }
}
