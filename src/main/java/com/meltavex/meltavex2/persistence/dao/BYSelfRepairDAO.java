package com.meltavex.meltavex2.persistence.dao;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Mends what a broken sync can leave behind: live lessons, cards and media whose category, lesson
 * or card is deleted or missing are deleted too (soft, so the deletes are uploaded).
 */
public class BYSelfRepairDAO extends BYDAOAbstract {

    public BYSelfRepairDAO(SQLiteDatabase database) {
        super(database);
    }

    public void repair() {
        Object[] now = {System.currentTimeMillis()};
        database.execSQL("UPDATE by_lesson SET deleted = 1, changed = 1, last_modified = ? WHERE deleted = 0 AND fk_category_id NOT IN"
                + " (SELECT category_id FROM by_category WHERE deleted = 0)", now);
        // a lesson below a deleted lesson: repeat until no level is left
        String orphanLessons = " FROM by_lesson WHERE deleted = 0 AND fk_lesson_id > 0 AND fk_lesson_id NOT IN"
                + " (SELECT lesson_id FROM by_lesson WHERE deleted = 0)";
        while (queryLong("SELECT COUNT(*)" + orphanLessons, null, 0) > 0) {
            database.execSQL("UPDATE by_lesson SET deleted = 1, changed = 1, last_modified = ? WHERE lesson_id IN (SELECT lesson_id"
                    + orphanLessons + ")", now);
        }
        database.execSQL("UPDATE by_filecard SET deleted = 1, changed = 1, last_modified = ? WHERE deleted = 0 AND fk_lesson_id NOT IN"
                + " (SELECT lesson_id FROM by_lesson WHERE deleted = 0)", now);
        database.execSQL("UPDATE by_media SET deleted = 1, changed = 1, last_modified = ? WHERE deleted = 0 AND fk_filecard_id > 0"
                + " AND fk_filecard_id NOT IN (SELECT filecard_id FROM by_filecard WHERE deleted = 0)", now);
    }
}
