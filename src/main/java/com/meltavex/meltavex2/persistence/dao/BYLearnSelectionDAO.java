/*
 * Keeps one row per category and learn method naming the lessons picked for learning. Loading
 * creates that row on first use, so a non-null category gets a selection back unless the insert
 * throws. Updating writes back only the lesson list and the sync fields. The id list is stored as
 * text through parseIds and joinIds, which BYLessonDAO also uses to read the same column.
 */
package com.meltavex.meltavex2.persistence.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYLearnSelection;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The learn selections (table by_learn_selection): per category and learn method the lessons
 * chosen for learning, stored as a comma-separated list of lesson ids.
 */
public class BYLearnSelectionDAO extends BYDAOAbstract {

    public BYLearnSelectionDAO(SQLiteDatabase database) {
        super(database);
    }

    /** The category's selection for the learn method (a new one is stored if none is); null without a category. */
    public BYLearnSelection loadLearnSelection(BYCategory category, int learnMethodId) {
        if (category == null) {
            return null;
        }
        String[] selectionArgs = args(category.getCategoryId(), learnMethodId);
        String sql = "SELECT * FROM by_learn_selection WHERE fk_category_id = ? AND fk_learn_method_id = ?";
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            // No row yet: insert one holding only the two keys, then query again so the generated
            // id and the column defaults are read like any stored row. The first cursor is closed
            // here because the variable is replaced, and finally closes the second.
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("fk_category_id", category.getCategoryId());
                values.put("fk_learn_method_id", learnMethodId);
                database.insertOrThrow("by_learn_selection", null, values);
                cursor.close();
                cursor = database.rawQuery(sql, selectionArgs);
                cursor.moveToFirst();
            }
            BYLearnSelection selection = new BYLearnSelection();
            selection.setLearnSelectionId(getLong(cursor, "learn_selection_id"));
            selection.setCloudId(getCloudId(cursor, "learn_selection_cloud_id"));
            selection.setCategoryId(getLong(cursor, "fk_category_id"));
            selection.setLearnMethodId(getInt(cursor, "fk_learn_method_id"));
            selection.setLessonIds(parseIds(getString(cursor, "lesson_ids")));
            selection.setChanged(flag(cursor, "changed"));
            selection.setLastModified(getLong(cursor, "last_modified"));
            return selection;
        } finally {
            cursor.close();
        }
    }

    public void updateLearnSelection(BYLearnSelection selection) {
        ContentValues values = new ContentValues();
        values.put("lesson_ids", joinIds(selection.getLessonIds()));
        values.put("changed", selection.isChanged() ? 1 : 0);
        values.put("last_modified", selection.getLastModified());
        // Only lesson_ids, changed and last_modified are written, matched by id, so the row keeps
        // its category and method. An id with no row updates nothing.
        database.update("by_learn_selection", values, "learn_selection_id = ?", args(selection.getLearnSelectionId()));
    }

    /**
     * Splits on commas and trims each piece, skipping blank ones. So " 3,,7 " gives [3, 7], and
     * null or "" gives an empty list. A non-numeric piece makes Long.valueOf throw
     * NumberFormatException.
     */
    static List<Long> parseIds(String ids) {
        List<Long> result = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    result.add(Long.valueOf(id.trim()));
                }
            }
        }
        return result;
    }

    /**
     * This is the inverse of parseIds: [3, 7] becomes "3,7" with no spaces. An empty list becomes
     * "", which parseIds reads back as empty.
     */
    static String joinIds(List<Long> ids) {
        StringBuilder joined = new StringBuilder();
        for (Long id : ids) {
            if (joined.length() > 0) {
                joined.append(',');
            }
            joined.append(id);
        }
        return joined.toString();
    }
}
