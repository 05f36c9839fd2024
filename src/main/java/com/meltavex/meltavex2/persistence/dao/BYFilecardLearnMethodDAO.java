package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLesson;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards as each learn method sees them (table by_filecard_learn_method): box, whether they
 * take part, when they were last learned. A card that was never learned with a method is in box 0.
 */
public class BYFilecardLearnMethodDAO extends BYDAOAbstract {

    public BYFilecardLearnMethodDAO(SQLiteDatabase database) {
        super(database);
    }

    /**
     * The live cards of the lessons that the category's learn selection for the learn method holds,
     * within the lesson (it or a lesson below it) when one is given; box -1 means every box;
     * favouritesOnly keeps the favourites.
     */
    public List<BYFilecardRepresentation> loadFilecardRepresentations(BYCategory category, int learnMethodId, int box,
                                                                      BYLesson lesson, boolean favouritesOnly) {
        List<BYFilecardRepresentation> representations = new ArrayList<>();
        BYLessonDAO lessonDAO = new BYLessonDAO(database);
        for (Long lessonId : new BYLearnSelectionDAO(database).loadLearnSelection(category, learnMethodId).getLessonIds()) {
            BYLesson selected = lessonDAO.loadLessonForId(lessonId);
            if (selected != null && (lesson == null || lessonId == lesson.getLessonId() || lessonDAO.loadParents(selected).contains(lesson))) {
                representations.addAll(loadFilecardRepresentationsOfLesson(learnMethodId, box, lessonId, favouritesOnly));
            }
        }
        return representations;
    }

    /**
     * The live cards of the lesson for the learn method; box -1 means every box; favouritesOnly keeps
     * the favourites (starred in the card list or in the card preview).
     */
    public List<BYFilecardRepresentation> loadFilecardRepresentationsOfLesson(int learnMethodId, int box, long lessonId,
                                                                              boolean favouritesOnly) {
        String sql = "SELECT f.filecard_id, f.fk_lesson_id, CASE WHEN f.favourite = 1 OR IFNULL(u.favourite, 0) = 1 THEN 1 ELSE 0 END AS favourite,"
                + " IFNULL(m.box, 0) AS box, IFNULL(m.active, 1) AS active,"
                + " IFNULL(m.last_learned, 0) AS last_learned FROM by_filecard f JOIN by_lesson l ON l.lesson_id = f.fk_lesson_id"
                + " LEFT JOIN by_filecard_learn_method m ON m.fk_filecard_id = f.filecard_id AND m.fk_learn_method_id = ?"
                + " LEFT JOIN by_filecard_user_data u ON u.fk_filecard_id = f.filecard_id"
                + " WHERE f.deleted = 0 AND f.active = 1 AND l.deleted = 0 AND l.lesson_id = ?"
                + (box >= 0 ? " AND IFNULL(m.box, 0) = " + box : "")
                + (favouritesOnly ? " AND (f.favourite = 1 OR u.favourite = 1)" : "")
                + " ORDER BY f.order_id, f.filecard_id";
        List<BYFilecardRepresentation> representations = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args(learnMethodId, lessonId));
        try {
            while (cursor.moveToNext()) {
                BYFilecardRepresentation representation = new BYFilecardRepresentation();
                representation.setFilecardId(getLong(cursor, "filecard_id"));
                representation.setLessonId(getLong(cursor, "fk_lesson_id"));
                representation.setLearnMethodId(learnMethodId);
                representation.setBox(getInt(cursor, "box"));
                representation.setActive(flag(cursor, "active"));
                representation.setLastLearned(getLong(cursor, "last_learned"));
                representation.setFavourite(flag(cursor, "favourite"));
                representations.add(representation);
            }
        } finally {
            cursor.close();
        }
        return representations;
    }

    /**
     * Stores an answer: the card's new box and time in by_filecard_learn_method, a learn history
     * row and the card's statistics, all marked changed for the uploaders.
     */
    public void saveLearnResult(BYFilecardRepresentation representation, int boxBefore, boolean known) {
        Object[] key = {representation.getFilecardId(), representation.getLearnMethodId()};
        database.beginTransaction();
        try {
            database.execSQL("INSERT OR REPLACE INTO by_filecard_learn_method (fk_filecard_id, fk_learn_method_id, box, active,"
                    + " last_learned, changed) VALUES (?, ?, ?, ?, ?, 1)", new Object[]{key[0], key[1], representation.getBox(),
                    representation.isActive() ? 1 : 0, representation.getLastLearned()});
            database.execSQL("INSERT INTO by_learn_history (fk_filecard_id, fk_learn_method_id, box_before, box_after, known,"
                    + " learned_at, changed) VALUES (?, ?, ?, ?, ?, ?, 1)", new Object[]{key[0], key[1], boxBefore,
                    representation.getBox(), known ? 1 : 0, representation.getLastLearned()});
            database.execSQL("INSERT OR IGNORE INTO by_filecard_statistics (fk_filecard_id, fk_learn_method_id) VALUES (?, ?)", key);
            database.execSQL("UPDATE by_filecard_statistics SET " + (known ? "known_count = known_count + 1" : "not_known_count = not_known_count + 1")
                    + ", last_learned = ?, changed = 1 WHERE fk_filecard_id = ? AND fk_learn_method_id = ?",
                    new Object[]{representation.getLastLearned(), key[0], key[1]});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** How many cards were learned with the learn method since the time (ms). */
    public int countLearnedSince(int learnMethodId, long since) {
        return (int) queryLong("SELECT COUNT(*) FROM by_filecard_learn_method WHERE fk_learn_method_id = ? AND last_learned >= ?",
                args(learnMethodId, since), 0);
    }

    /** Records a finished learning session for the upload. */
    public void saveLearnSessionStatistic(int learnMethodId, long categoryId, long startedAt, long endedAt, int known, int notKnown) {
        database.execSQL("INSERT INTO by_learn_session_statistic (fk_learn_method_id, fk_category_id, started_at, ended_at, known,"
                + " not_known) VALUES (?, ?, ?, ?, ?, ?)", new Object[]{learnMethodId, categoryId, startedAt, endedAt, known, notKnown});
    }

    /** The category of the card learned last with the learn method; -1 before any (the learn selection loads no category for it). */
    public Long loadLastLearnedCategoryId(int learnMethodId) {
        long id = queryLong("SELECT l.fk_category_id FROM by_filecard_learn_method m JOIN by_filecard f ON f.filecard_id = m.fk_filecard_id"
                + " JOIN by_lesson l ON l.lesson_id = f.fk_lesson_id WHERE m.fk_learn_method_id = ? AND m.last_learned > 0"
                + " ORDER BY m.last_learned DESC LIMIT 1", args(learnMethodId), -1);
        return id;
    }

    /** The lesson of the card learned last with the learn method; -1 before any. */
    public Long loadLastLearnedLessonId(int learnMethodId) {
        long id = queryLong("SELECT f.fk_lesson_id FROM by_filecard_learn_method m JOIN by_filecard f ON f.filecard_id = m.fk_filecard_id"
                + " WHERE m.fk_learn_method_id = ? AND m.last_learned > 0 ORDER BY m.last_learned DESC LIMIT 1", args(learnMethodId), -1);
        return id;
    }
}
