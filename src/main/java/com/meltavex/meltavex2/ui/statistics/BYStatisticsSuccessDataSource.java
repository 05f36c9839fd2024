package com.meltavex.meltavex2.ui.statistics;

import android.app.Activity;
import android.database.Cursor;

import com.meltavex.meltavex2.MeltaVex2;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The success of the statistics screen: per day of the last DAYS days (the last entry is today)
 * how many answers of a learn method were known and how many not, from the learn history.
 */
public class BYStatisticsSuccessDataSource implements Serializable {

    public static final int DAYS = 30;

    private final int[] known = new int[DAYS];
    private final int[] notKnown = new int[DAYS];

    public static BYStatisticsSuccessDataSource createStatisticsDataSource(Activity activity, int learnMethodId) {
        BYStatisticsSuccessDataSource source = new BYStatisticsSuccessDataSource();
        long first = dayStart(System.currentTimeMillis(), -(DAYS - 1));
        Cursor cursor = MeltaVex2.dataManager().getDatabase().rawQuery("SELECT learned_at, known FROM by_learn_history"
                + " WHERE fk_learn_method_id = ? AND learned_at >= ?", new String[]{String.valueOf(learnMethodId), String.valueOf(first)});
        try {
            while (cursor.moveToNext()) {
                int day = dayIndex(first, cursor.getLong(0));
                if (day < DAYS) {
                    if (cursor.getInt(1) == 1) {
                        source.known[day]++;
                    } else {
                        source.notKnown[day]++;
                    }
                }
            }
        } finally {
            cursor.close();
        }
        return source;
    }

    /** The start of the local day that lies the given days after the time's day. */
    static long dayStart(long time, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, days);
        return calendar.getTimeInMillis();
    }

    /** Which day after the first day the time falls on (0 = the first day); at most DAYS + 1. */
    static int dayIndex(long firstDay, long time) {
        int day = 0;
        while (day <= DAYS && dayStart(firstDay, day + 1) <= time) {
            day++;
        }
        return day;
    }

    /** Known answers on the day (0 = DAYS - 1 days ago, DAYS - 1 = today). */
    public int getKnown(int day) {
        return known[day];
    }

    public int getNotKnown(int day) {
        return notKnown[day];
    }
}
