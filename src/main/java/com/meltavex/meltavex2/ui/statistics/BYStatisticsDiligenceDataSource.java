package com.meltavex.meltavex2.ui.statistics;

import android.app.Activity;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;

import java.io.Serializable;

/**
 * The diligence of the statistics screen: per day of the last DAYS days (the last entry is today)
 * the minutes spent learning with a learn method, from the times of its answers in the learn
 * history: the time between two answers of the same day counts, unless it is longer than PAUSE.
 */
public class BYStatisticsDiligenceDataSource implements Serializable {

    public static final int DAYS = BYStatisticsSuccessDataSource.DAYS;
    static final long PAUSE = 10 * 60 * 1000;

    private final long[] millis = new long[DAYS];

    public static BYStatisticsDiligenceDataSource createStatisticsDataSource(Activity activity, int learnMethodId) {
        BYStatisticsDiligenceDataSource source = new BYStatisticsDiligenceDataSource();
        long first = BYStatisticsSuccessDataSource.dayStart(System.currentTimeMillis(), -(DAYS - 1));
        Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery("SELECT learned_at FROM by_learn_history"
                + " WHERE fk_learn_method_id = ? AND learned_at >= ? ORDER BY learned_at", new String[]{String.valueOf(learnMethodId), String.valueOf(first)});
        try {
            long previous = -1;
            int previousDay = -1;
            while (cursor.moveToNext()) {
                long time = cursor.getLong(0);
                int day = BYStatisticsSuccessDataSource.dayIndex(first, time);
                if (day < DAYS && day == previousDay && time - previous <= PAUSE) {
                    source.millis[day] += time - previous;
                }
                previous = time;
                previousDay = day;
            }
        } finally {
            cursor.close();
        }
        return source;
    }

    /** Minutes learned on the day (0 = DAYS - 1 days ago, DAYS - 1 = today). */
    public int getMinutes(int day) {
        return (int) (millis[day] / 60000);
    }
}
