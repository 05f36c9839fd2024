package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYLessonCatalog;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lessons (table by_lesson) as the older screens and the learn methods use them. A lesson
 * with fk_lesson_id 0 is at the top of its category. Lessons that hold cards load as
 * BYLessonCatalog with their counts; multimedia lessons (video, EPUB, attachment) load only where
 * a method says so. Deletes are soft (deleted = 1, changed = 1).
 */
public class BYLessonDAO extends BYDAOAbstract {

    private static final String LIVE = "deleted = 0";
    private static final String NO_MEDIA = " AND l.multimedia = 0";

    public BYLessonDAO(SQLiteDatabase database) {
        super(database);
    }

    /** The top-level lessons of the category that hold cards; sorted by order id and name, or else by id. */
    public List<BYLesson> loadLessons(BYCategory category, boolean sorted) {
        return query("l.fk_category_id = ? AND l.fk_lesson_id = 0" + NO_MEDIA, args(category.getCategoryId()), sorted);
    }

    /** The sub-lessons of the lesson that hold cards. */
    public List<BYLesson> loadLessons(BYLesson parent, boolean sorted) {
        return loadLessons(parent.getLessonId(), sorted);
    }

    public List<BYLesson> loadLessons(long parentLessonId, boolean sorted) {
        return query("l.fk_lesson_id = ?" + NO_MEDIA, args(parentLessonId), sorted);
    }

    /** The sub-lessons of the lesson, multimedia ones included. */
    public List<BYLesson> loadLessonsAndMediaLessons(BYLesson parent, boolean sorted) {
        return query("l.fk_lesson_id = ?", args(parent.getLessonId()), sorted);
    }

    /** The top-level lessons of the category that hold cards. */
    public List<BYLesson> loadLessonsWithoutMedias(BYCategory category) {
        return loadLessons(category, true);
    }

    /** Every lesson of the category that holds cards, at all depths. */
    public List<BYLesson> loadAllLessonsWithoutMedias(BYCategory category) {
        return query("l.fk_category_id = ?" + NO_MEDIA, args(category.getCategoryId()), true);
    }

    /** The sub-lessons of parentLessonId (0: the top level) that the category's learn selection for the learn method holds. */
    public List<BYLesson> loadLessonForLearnSelection(BYCategory category, int learnMethodId, long parentLessonId) {
        Cursor cursor = database.rawQuery("SELECT lesson_ids FROM by_learn_selection WHERE fk_category_id = ? AND fk_learn_method_id = ?",
                args(category.getCategoryId(), learnMethodId));
        List<Long> selected;
        try {
            selected = cursor.moveToFirst() ? BYLearnSelectionDAO.parseIds(cursor.getString(0)) : Collections.<Long>emptyList();
        } finally {
            cursor.close();
        }
        List<BYLesson> lessons = new ArrayList<>();
        for (BYLesson lesson : query("l.fk_category_id = ? AND l.fk_lesson_id = ?" + NO_MEDIA,
                args(category.getCategoryId(), parentLessonId), true)) {
            if (selected.contains(lesson.getLessonId())) {
                lessons.add(lesson);
            }
        }
        return lessons;
    }

    public BYLesson loadLessonForId(long lessonId) {
        List<BYLesson> lessons = query("l.lesson_id = ?", args(lessonId), false);
        return lessons.isEmpty() ? null : lessons.get(0);
    }

    /** The lesson with the cloud id (the learn coach names lessons so); null when there is none. */
    public BYLesson loadLessonForCloudId(long lessonCloudId) {
        List<BYLesson> lessons = query("l.lesson_cloud_id = ?", args(lessonCloudId), false);
        return lessons.isEmpty() ? null : lessons.get(0);
    }

    /** The lessons above the given one, from the top level down to its parent; none above no lesson. */
    public List<BYLesson> loadParents(BYLesson lesson) {
        List<BYLesson> parents = new ArrayList<>();
        long parentId = lesson != null ? lesson.getParentLessonId() : 0;
        while (parentId > 0) {
            BYLesson parent = loadLessonForId(parentId);
            if (parent == null || parents.contains(parent)) {
                break;
            }
            parents.add(0, parent);
            parentId = parent.getParentLessonId();
        }
        return parents;
    }

    /** Inserts the lesson and sets its id. */
    public void saveLesson(BYLesson lesson) {
        lesson.setLessonId(database.insertOrThrow("by_lesson", null, toValues(lesson)));
    }

    public void updateLesson(BYLesson lesson) {
        database.update("by_lesson", toValues(lesson), "lesson_id = ?", args(lesson.getLessonId()));
    }

    /** Moves the sub-lessons of the lesson one place down, making room at the top. */
    public void increaseAllOrderIDBy(BYLesson parent) {
        database.execSQL("UPDATE by_lesson SET order_id = order_id + 1, changed = 1, last_modified = ? WHERE "
                + LIVE + " AND fk_lesson_id = ?", new Object[]{System.currentTimeMillis(), parent.getLessonId()});
    }

    /** Moves the top-level lessons of the category one place down, making room at the top. */
    public void increaseAllOrderIDBy(BYCategory category) {
        database.execSQL("UPDATE by_lesson SET order_id = order_id + 1, changed = 1, last_modified = ? WHERE "
                + LIVE + " AND fk_lesson_id = 0 AND fk_category_id = ?", new Object[]{System.currentTimeMillis(), category.getCategoryId()});
    }

    /** Soft-deletes the lesson with its sub-lessons, their cards and the cards' media. */
    public void deleteLesson(BYLesson lesson) {
        long now = System.currentTimeMillis();
        for (BYLesson sublesson : query("l.fk_lesson_id = ?", args(lesson.getLessonId()), false)) {
            deleteLesson(sublesson);
        }
        Object[] bind = {now, lesson.getLessonId()};
        database.execSQL("UPDATE by_media SET deleted = 1, changed = 1, last_modified = ? WHERE deleted = 0 AND (fk_lesson_id = ?"
                + " OR fk_filecard_id IN (SELECT filecard_id FROM by_filecard WHERE fk_lesson_id = ?))", new Object[]{now, lesson.getLessonId(), lesson.getLessonId()});
        database.execSQL("UPDATE by_filecard SET deleted = 1, changed = 1, last_modified = ? WHERE deleted = 0 AND fk_lesson_id = ?", bind);
        database.execSQL("UPDATE by_lesson SET deleted = 1, changed = 1, last_modified = ? WHERE lesson_id = ?", bind);
        lesson.setDeleted(true);
        lesson.setChanged(true);
        lesson.setLastModified(now);
    }

    private List<BYLesson> query(String where, String[] selectionArgs, boolean sorted) {
        List<BYLesson> lessons = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT l.*, c.category_cloud_id AS category_cloud_id,"
                + " p.lesson_cloud_id AS parent_lesson_cloud_id,"
                + " (SELECT COUNT(*) FROM by_filecard f WHERE f.fk_lesson_id = l.lesson_id AND f.deleted = 0) AS filecard_count,"
                + " (SELECT COUNT(*) FROM by_lesson s WHERE s.fk_lesson_id = l.lesson_id AND s.deleted = 0) AS sublesson_count"
                + " FROM by_lesson l LEFT JOIN by_category c ON c.category_id = l.fk_category_id"
                + " LEFT JOIN by_lesson p ON p.lesson_id = l.fk_lesson_id"
                + " WHERE l." + LIVE + " AND " + where
                + (sorted ? " ORDER BY l.order_id ASC, LOWER(l.name) ASC" : " ORDER BY l.lesson_id"), selectionArgs);
        try {
            while (cursor.moveToNext()) {
                boolean multimedia = flag(cursor, "multimedia");
                BYLesson lesson;
                if (multimedia) {
                    lesson = new BYLesson();
                } else {
                    BYLessonCatalog catalog = new BYLessonCatalog();
                    catalog.setNumberOfFilecards(getInt(cursor, "filecard_count"));
                    catalog.setNumberOfSubLessons(getInt(cursor, "sublesson_count"));
                    lesson = catalog;
                }
                lesson.setLessonId(getLong(cursor, "lesson_id"));
                lesson.setName(getString(cursor, "name"));
                lesson.setCategoryId(getLong(cursor, "fk_category_id"));
                lesson.setParentLessonId(getLong(cursor, "fk_lesson_id"));
                lesson.setCloudId(getCloudId(cursor, "lesson_cloud_id"));
                lesson.setCategoryCloudId(getCloudId(cursor, "category_cloud_id"));
                lesson.setParentLessonCloudId(getCloudId(cursor, "parent_lesson_cloud_id"));
                lesson.setChanged(flag(cursor, "changed"));
                lesson.setDeleted(flag(cursor, "deleted"));
                lesson.setLastModified(getLong(cursor, "last_modified"));
                lesson.setOrderId(getInt(cursor, "order_id"));
                lesson.setMediaName(getString(cursor, "media_name"));
                lesson.setMultimedia(multimedia);
                lesson.setIsDemo(flag(cursor, "is_demo"));
                lesson.setLearnGroup_ref(getLong(cursor, "learnGroup_ref"));
                lesson.setLearnGroupExam_ref(getLong(cursor, "learnGroupExam_ref"));
                lessons.add(lesson);
            }
        } finally {
            cursor.close();
        }
        return lessons;
    }

    private static ContentValues toValues(BYLesson lesson) {
        ContentValues values = new ContentValues();
        values.put("name", lesson.getName());
        values.put("fk_category_id", lesson.getCategoryId());
        values.put("fk_lesson_id", lesson.getParentLessonId());
        values.put("lesson_cloud_id", lesson.getCloudId() == null ? 0 : lesson.getCloudId());
        values.put("changed", lesson.isChanged() ? 1 : 0);
        values.put("deleted", lesson.isDeleted() ? 1 : 0);
        values.put("last_modified", lesson.getLastModified());
        values.put("order_id", lesson.getOrderId());
        values.put("media_name", lesson.getMediaName());
        values.put("multimedia", lesson.isMultimedia() ? 1 : 0);
        values.put("is_demo", lesson.isDemo() ? 1 : 0);
        values.put("learnGroup_ref", lesson.getLearnGroup_ref());
        values.put("learnGroupExam_ref", lesson.getLearnGroupExam_ref());
        return values;
    }
}
