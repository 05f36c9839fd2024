package com.meltavex.meltavex2.persistence.dao;

import android.database.Cursor;

import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLongTermMemory;
import com.meltavex.meltavex2.util.BYUtility;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * What is due for learning today: the cards that the long-term-memory learn method schedules for
 * today or earlier.
 */
public class BYTodosDAO extends BYDAOAbstract {

    /** The id of the long-term-memory learn method (BYLearnMethodFactory.Method.LONG_TERM_MEMORY). */
    private static final int LONG_TERM_MEMORY = 1;

    public BYTodosDAO(SQLiteDatabase database) {
        super(database);
    }

    /** The number of due cards per category id; categories without due cards are left out. */
    public Map<Long, Integer> loadTodosForToday() {
        Map<Long, Integer> todos = new HashMap<>();
        BYLongTermMemory longTermMemory = new BYLongTermMemory();
        long tomorrow = BYUtility.getNextUTCMidnightInMillis();
        Cursor cursor = database.rawQuery("SELECT l.fk_category_id, m.box, m.last_learned FROM by_filecard_learn_method m"
                + " JOIN by_filecard f ON f.filecard_id = m.fk_filecard_id JOIN by_lesson l ON l.lesson_id = f.fk_lesson_id"
                + " JOIN by_category c ON c.category_id = l.fk_category_id WHERE m.fk_learn_method_id = ? AND m.active = 1"
                + " AND m.box BETWEEN 1 AND 6 AND f.deleted = 0 AND f.active = 1 AND l.deleted = 0 AND c.deleted = 0",
                args(LONG_TERM_MEMORY));
        try {
            while (cursor.moveToNext()) {
                BYFilecardRepresentation representation = new BYFilecardRepresentation();
                representation.setBox(cursor.getInt(1));
                representation.setLastLearned(cursor.getLong(2));
                if (longTermMemory.calculateNextDayWithMillis(representation) < tomorrow) {
                    Integer count = todos.get(cursor.getLong(0));
                    todos.put(cursor.getLong(0), count == null ? 1 : count + 1);
                }
            }
        } finally {
            cursor.close();
        }
        return todos;
    }
}
