package com.meltavex.meltavex2.ui.statistics;

import android.app.Activity;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.model.BYLongTermMemory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The prospect of the statistics screen: how many cards the long-term-memory learn method has due
 * on each of the next DAYS days (the first entry is today, with the cards overdue), for all
 * categories, a category or a lesson with its sub-lessons.
 */
public class BYStatisticsProspectDataSource implements Serializable {

    public static final int DAYS = 7;
    /** The id of the long-term-memory learn method, the one that schedules cards by day. */
    private static final int LONG_TERM_MEMORY = 1;

    private final int[] due = new int[DAYS];

    public static BYStatisticsProspectDataSource createStatisticsDataSource(Activity activity, int learnMethodId,
                                                                            BYCategory category, BYLesson lesson) {
        List<String> args = new ArrayList<>();
        String sql = "SELECT m.box, m.last_learned FROM by_filecard_learn_method m JOIN by_filecard f ON f.filecard_id = m.fk_filecard_id"
                + " JOIN by_lesson l ON l.lesson_id = f.fk_lesson_id JOIN by_category c ON c.category_id = l.fk_category_id"
                + " WHERE m.fk_learn_method_id = ? AND m.active = 1 AND m.box BETWEEN 1 AND 6 AND f.deleted = 0 AND f.active = 1"
                + " AND l.deleted = 0 AND c.deleted = 0";
        args.add(String.valueOf(LONG_TERM_MEMORY));
        if (category != null) {
            sql += " AND c.category_id = ?";
            args.add(String.valueOf(category.getCategoryId()));
        }
        if (lesson != null) {
            sql = "WITH RECURSIVE sub(id) AS (SELECT CAST(? AS INTEGER) UNION SELECT l.lesson_id FROM by_lesson l JOIN sub ON l.fk_lesson_id = sub.id"
                    + " WHERE l.deleted = 0) " + sql + " AND l.lesson_id IN (SELECT id FROM sub)";
            args.add(0, String.valueOf(lesson.getLessonId()));
        }
        BYStatisticsProspectDataSource source = new BYStatisticsProspectDataSource();
        BYLongTermMemory longTermMemory = new BYLongTermMemory();
        long today = BYStatisticsSuccessDataSource.dayStart(System.currentTimeMillis(), 0);
        Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery(sql, args.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                BYFilecardRepresentation representation = new BYFilecardRepresentation();
                representation.setBox(cursor.getInt(0));
                representation.setLastLearned(cursor.getLong(1));
                long dueAt = longTermMemory.calculateNextDayWithMillis(representation);
                int day = dueAt < today ? 0 : BYStatisticsSuccessDataSource.dayIndex(today, dueAt);
                if (day < DAYS) {
                    source.due[day]++;
                }
            }
        } finally {
            cursor.close();
        }
        return source;
    }

    /** Cards due on the day (0 = today). */
    public int getDue(int day) {
        return due[day];
    }
}
