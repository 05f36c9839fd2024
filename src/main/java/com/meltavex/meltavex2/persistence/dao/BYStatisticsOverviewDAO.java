package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYLesson;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The learning state per lesson and learn method (table by_statistics_overview), derived from the
 * cards (by_filecard), their boxes (by_filecard_learn_method) and the learn selections: how many
 * cards, favourites and unseen cards a lesson has, how many lie in each box, and whether the lesson
 * is selected for learning. The home screen's charts and the learn selection read it.
 */
public class BYStatisticsOverviewDAO extends BYDAOAbstract {

    static final int LEARN_METHOD_COUNT = 3;
    /** A lesson's cards weighted by their box: all of them in box 6 give 6 times the cards (success 100%). */
    static final String WEIGHTED_BOXES = "box1 + 2 * box2 + 3 * box3 + 4 * box4 + 5 * box5 + 6 * box6";

    public BYStatisticsOverviewDAO(SQLiteDatabase database) {
        super(database);
    }

    /** Derives the table anew from the cards, their boxes and the learn selections. */
    public void updateStatisticsOverviewTable() {
        database.execSQL("DELETE FROM by_statistics_overview");
        for (int method = 0; method < LEARN_METHOD_COUNT; method++) {
            StringBuilder boxes = new StringBuilder();
            for (int box = 1; box <= 6; box++) {
                boxes.append(", SUM(CASE WHEN m.box = ").append(box).append(" THEN 1 ELSE 0 END)");
            }
            database.execSQL("INSERT INTO by_statistics_overview (fk_lesson_id, fk_learn_method_id, cards, favourites, unseen,"
                    + " box1, box2, box3, box4, box5, box6)"
                    + " SELECT l.lesson_id, ?, COUNT(f.filecard_id), SUM(CASE WHEN f.favourite = 1 OR u.favourite = 1 THEN 1 ELSE 0 END),"
                    + " SUM(CASE WHEN f.filecard_id IS NOT NULL AND IFNULL(m.box, 0) = 0 THEN 1 ELSE 0 END)" + boxes
                    + " FROM by_lesson l LEFT JOIN by_filecard f ON f.fk_lesson_id = l.lesson_id AND f.deleted = 0 AND f.active = 1"
                    + " LEFT JOIN by_filecard_learn_method m ON m.fk_filecard_id = f.filecard_id AND m.fk_learn_method_id = ?"
                    + " LEFT JOIN by_filecard_user_data u ON u.fk_filecard_id = f.filecard_id"
                    + " WHERE l.deleted = 0 GROUP BY l.lesson_id", new Object[]{method, method});
        }
        updateInSelection();
    }

    /** Marks in the table the lessons that the learn selections hold. */
    public void updateInSelection() {
        database.execSQL("UPDATE by_statistics_overview SET in_selection = 0");
        Cursor cursor = database.rawQuery("SELECT fk_learn_method_id, lesson_ids FROM by_learn_selection", null);
        try {
            while (cursor.moveToNext()) {
                for (Long lessonId : BYLearnSelectionDAO.parseIds(cursor.getString(1))) {
                    changeSelectionOfLesson(lessonId, cursor.getInt(0), true);
                }
            }
        } finally {
            cursor.close();
        }
    }

    public void changeSelectionOfLesson(long lessonId, int learnMethodId, boolean selected) {
        database.execSQL("UPDATE by_statistics_overview SET in_selection = ? WHERE fk_lesson_id = ? AND fk_learn_method_id = ?",
                new Object[]{selected ? 1 : 0, lessonId, learnMethodId});
    }

    /** The selected lessons of the category for the learn method. */
    public List<Long> loadLessonIdsInSelection(BYCategory category, int learnMethodId) {
        if (category == null) {
            return new ArrayList<>();
        }
        return selectedIds("SELECT s.fk_lesson_id FROM by_statistics_overview s JOIN by_lesson l ON l.lesson_id = s.fk_lesson_id"
                + " WHERE s.in_selection = 1 AND s.fk_learn_method_id = ? AND l.fk_category_id = ?", args(learnMethodId, category.getCategoryId()));
    }

    /** The selected lessons at and below the lesson for the learn method. */
    public List<Long> loadLessonIdsInSelection(BYLesson lesson, int learnMethodId) {
        List<Long> ids = new ArrayList<>();
        if (lesson == null) {
            return ids;
        }
        List<Long> pending = new ArrayList<>();
        pending.add(lesson.getLessonId());
        while (!pending.isEmpty()) {
            long lessonId = pending.remove(0);
            ids.addAll(selectedIds("SELECT fk_lesson_id FROM by_statistics_overview WHERE in_selection = 1"
                    + " AND fk_learn_method_id = ? AND fk_lesson_id = ?", args(learnMethodId, lessonId)));
            pending.addAll(selectedIds("SELECT lesson_id FROM by_lesson WHERE deleted = 0 AND fk_lesson_id = ?", args(lessonId)));
        }
        return ids;
    }

    /** How many cards (or favourite cards) the lessons hold. */
    public int countCardsInLessons(List<Long> lessonIds, int learnMethodId, boolean favouritesOnly) {
        int count = 0;
        for (Long lessonId : lessonIds) {
            count += (int) queryLong("SELECT " + (favouritesOnly ? "favourites" : "cards") + " FROM by_statistics_overview"
                    + " WHERE fk_lesson_id = ? AND fk_learn_method_id = ?", args(lessonId, learnMethodId), 0);
        }
        return count;
    }

    /** How far the lesson's cards have come with the learn method, in percent (all in box 6 = 100). */
    public int loadSuccessOfLesson(int learnMethodId, long lessonId) {
        long cards = queryLong("SELECT cards FROM by_statistics_overview WHERE fk_lesson_id = ? AND fk_learn_method_id = ?",
                args(lessonId, learnMethodId), 0);
        if (cards == 0) {
            return 0;
        }
        long boxes = queryLong("SELECT " + WEIGHTED_BOXES + " FROM by_statistics_overview"
                + " WHERE fk_lesson_id = ? AND fk_learn_method_id = ?", args(lessonId, learnMethodId), 0);
        return (int) (boxes * 100 / (cards * 6));
    }

    private List<Long> selectedIds(String sql, String[] selectionArgs) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}
