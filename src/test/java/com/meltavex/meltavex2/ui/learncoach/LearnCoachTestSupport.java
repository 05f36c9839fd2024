/*
 * Builds the JSON bodies of learn coach and learn slot messages, reads back the alarms aimed at
 * LearnCoachBroadcastReceiver, and seeds the database with a lesson that holds one card. coach and
 * slot join their arguments into JSON by plain string concatenation with no escaping, so callers
 * must pass uuids, names and statuses that contain no quotes or backslashes. learnSlotAlarms reads
 * Robolectric's shadow of the test application's AlarmManager. lessonWithCard writes through the
 * MeltaVex2.dataManager() DAOs and then refreshes the statistics overview.
 */
package com.meltavex.meltavex2.ui.learncoach;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Learn coaches and slots as the server and the learn coach screen send them, and their alarms. */
public final class LearnCoachTestSupport {

    /**
     * Milliseconds, so HOUR is 3 600 000 and DAY is 86 400 000, ready to add to epoch-millisecond
     * deadlines and start times.
     */
    public static final long HOUR = 3600_000L;
    public static final long DAY = 24 * HOUR;

    private LearnCoachTestSupport() {
    }

    /**
     * For example, coach("c1", "Exam", "ACTIVE", 5, 7, 9) ends in
     * "deadline":5,"lessonIds":[7,9]}}, and with no ids the array is empty.
     */
    public static String coach(String uuid, String name, String status, long deadline, long... lessonIds) {
        StringBuilder ids = new StringBuilder();
        // A comma goes in front of every id except the first, because the builder is still empty
        // only while the first id is appended.
        for (long id : lessonIds) ids.append(ids.length() == 0 ? "" : ",").append(id);
        return "{\"learnCoach\":{\"uuid\":\"" + uuid + "\",\"name\":\"" + name + "\",\"status\":\"" + status
                + "\",\"deadline\":" + deadline + ",\"lessonIds\":[" + ids + "]}}";
    }

    /**
     * The slot names its coach only through a nested object that holds just the uuid; repeatWeekly
     * prints as the JSON literal true or false.
     */
    public static String slot(String uuid, String coachUuid, String status, long startTime, boolean repeatWeekly) {
        return "{\"learnSlot\":{\"uuid\":\"" + uuid + "\",\"status\":\"" + status + "\",\"startTime\":" + startTime
                + ",\"repeatWeekly\":" + repeatWeekly + ",\"learnCoach\":{\"uuid\":\"" + coachUuid + "\"}}}";
    }

    /** The learn slot alarms now set (the daily reminder's is left out). */
    public static List<ShadowAlarmManager.ScheduledAlarm> learnSlotAlarms() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Alarms with no PendingIntent, or whose saved intent has no explicit component, are
            // skipped before the class name is read, so these checks avoid a NullPointerException.
            if (alarm.operation != null && shadowOf(alarm.operation).getSavedIntent().getComponent() != null
                    && shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                    .equals(LearnCoachBroadcastReceiver.class.getName())) {
                alarms.add(alarm);
            }
        }
        // the shadow hands its queue over unsorted: earliest first
        alarms.sort(Comparator.comparingLong(ShadowAlarmManager.ScheduledAlarm::getTriggerAtMs));
        return alarms;
    }

    /** A synced lesson with this cloud id holding one card, so a session over it has something to learn. */
    public static void lessonWithCard(long cloudId) {
        BYCategory category = new BYCategory();
        category.setName("Spanish");
        // The category is saved before its id is read for the lesson, and the lesson before its id
        // is read for the card, so this order must stay.
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);
        BYLesson lesson = new BYLesson();
        lesson.setName("Animals");
        lesson.setCategoryId(category.getCategoryId());
        lesson.setCloudId(cloudId);
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);
        BYFilecardText card = new BYFilecardText();
        card.setQuestion("perro");
        card.setAnswer("dog");
        card.setLessonId(lesson.getLessonId());
        MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);
        // Refreshed last, once the card is stored, so the overview counts it.
        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();
    }
}
