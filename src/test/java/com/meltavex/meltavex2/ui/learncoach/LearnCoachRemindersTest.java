/*
 * Robolectric tests of RNLearnCoachHandler, the bridge module the learn coach's JavaScript calls.
 * scheduleNotifications takes JSON arrays of coaches and time slots, built with
 * LearnCoachTestSupport's coach and slot helpers, and sets alarms for the slots that are due. The
 * tests read the alarms back with learnSlotAlarms, fire them, and check the posted notifications
 * and what their learn action starts. A later call leaves no alarms for removed coaches, removed
 * slots, switched-off coaches or coaches without lessons.
 */
package com.meltavex.meltavex2.ui.learncoach;

import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.DAY;
import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.HOUR;
import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.coach;
import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.learnSlotAlarms;
import static com.meltavex.meltavex2.ui.learncoach.LearnCoachTestSupport.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.BYLearningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** The learn coach's reminders, scheduled as the learn coach screen's JavaScript asks for them. */
@RunWith(RobolectricTestRunner.class)
public class LearnCoachRemindersTest {

    /**
     * Each test gets a new handler over a ReactApplicationContext that wraps the Robolectric
     * application.
     */
    private RNLearnCoachHandler handler;
    /**
     * One base time per test, so every expected trigger time is computed from the same value.
     */
    private long now;

    @Before
    public void setUp() {
        handler = new RNLearnCoachHandler(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        now = System.currentTimeMillis();
    }

    @Test
    public void slotsGetTheirAlarmsAndAFiredOneOffersLearning() throws Exception {
        // c1's deadline is 20 days away, and it lists lesson 12.
        String coaches = "[" + coach("c1", "Spanish coach", "ACTIVE", now + 20 * DAY, 12) + "]";
        // The lost slot names a coach that does not exist, the weekly one repeats, and the past
        // one lies an hour back.
        String slots = "[" + slot("lost", "unknown coach", "ACTIVE", now + HOUR, false) + ","
                + slot("weekly", "c1", "ACTIVE", now + HOUR, true) + ","
                + slot("once", "c1", "ACTIVE", now + 2 * HOUR, false) + ","
                + slot("past", "c1", "ACTIVE", now - HOUR, false) + "]";
        // JavaScript hands the JSON over wrapped in quotes
        handler.scheduleNotifications("\"" + coaches + "\"", "\"" + slots + "\"");

        List<ShadowAlarmManager.ScheduledAlarm> alarms = learnSlotAlarms();
        // weekly until the deadline: +1 h, +7 d, +14 d; the one-off slot once; the past one not at all
        assertEquals(4, alarms.size());
        // In trigger order the alarms are now + 1 h (weekly), now + 2 h (once), now + 1 h + 7 d
        // and now + 1 h + 14 d. Another week, at 21 d + 1 h, would fall past the 20-day deadline.
        assertEquals(now + HOUR, alarms.get(0).getTriggerAtMs());
        assertEquals(now + 2 * HOUR, alarms.get(1).getTriggerAtMs());
        assertEquals(now + HOUR + 14 * DAY, alarms.get(3).getTriggerAtMs());

        // the alarm goes off: the reminder is posted with its "learn" action
        LearnCoachTestSupport.lessonWithCard(12);
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Fires the earliest alarm, the weekly slot's first, after lesson 12, which c1 lists, has
        // been created.
        shadowOf(alarmManager).fireAlarm(alarms.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notificationManager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by the hashCode of the slot id, here "weekly".
        Notification notification = shadowOf(notificationManager).getNotification("weekly".hashCode());
        assertNotNull(notification);
        // The title is the coach's name, and the text is the learning_reminder string.
        assertEquals("Spanish coach", shadowOf(notification).getContentTitle().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.learning_reminder),
                shadowOf(notification).getContentText().toString());

        // its action starts learning the coach's lessons and dismisses the reminder
        notification.actions[0].actionIntent.send();
        // send() delivers the action's PendingIntent, and idling runs its handling.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BYLearningActivity.class.getName(), started.getComponent().getClassName());
        // After the action has run, the notification is gone.
        assertNull(shadowOf(notificationManager).getNotification("weekly".hashCode()));
    }

    @Test
    public void eachReminderLearnsItsOwnLessonsAndDismissesOnlyItself() throws Exception {
        // Lessons 12 and 34 are the ones c1 and c2 list.
        LearnCoachTestSupport.lessonWithCard(12);
        LearnCoachTestSupport.lessonWithCard(34);
        handler.scheduleNotifications("[" + coach("c1", "Spanish coach", "ACTIVE", now + DAY, 12) + ","
                        + coach("c2", "French coach", "ACTIVE", now + DAY, 34) + "]",
                "[" + slot("older", "c1", "ACTIVE", now + HOUR, false) + ","
                        + slot("newer", "c2", "ACTIVE", now + 2 * HOUR, false) + "]");
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Both alarms fire before anything is checked, so both notifications are posted at the
        // same time.
        for (ShadowAlarmManager.ScheduledAlarm alarm : learnSlotAlarms()) {
            shadowOf(alarmManager).fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notificationManager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification older = shadowOf(notificationManager).getNotification("older".hashCode());

        // The older reminder's action carries only its own coach's lesson ids, as the JSON text
        // "[12]".
        assertEquals("[12]", shadowOf(older.actions[0].actionIntent).getSavedIntent().getStringExtra("lessonCloudIds"));
        older.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notificationManager).getNotification("older".hashCode()));
        // Sending it removes its own notification and leaves the newer one posted.
        assertNotNull(shadowOf(notificationManager).getNotification("newer".hashCode()));
    }

    @Test
    public void removedCoachesAndSwitchedOffCoachesLoseTheirAlarms() {
        handler.scheduleNotifications("[" + coach("c1", "A", "ACTIVE", now + DAY, 1) + ","
                        + coach("c2", "B", "ACTIVE", now + DAY, 2) + "]",
                "[" + slot("s1", "c1", "ACTIVE", now + HOUR, false) + ","
                        + slot("s2", "c2", "ACTIVE", now + HOUR, false) + "]");
        // Before anything changes, each coach's slot has one alarm.
        assertEquals(2, learnSlotAlarms().size());

        // the user switches c1's reminders off in the learn coach; c2 is deleted
        Promise set = new Promise();
        handler.setIsNotificationActive("c1", false, set);
        // The setter resolves its promise; the getter then reports c1 as inactive.
        assertTrue(set.isResolved());
        Promise active = new Promise();
        handler.getIsNotificationActive("c1", active);
        assertEquals(false, active.getValue());
        // c2 now has status REMOVED and its slot is left out. c1's slot is still ACTIVE but its
        // notifications are switched off, so neither coach keeps an alarm.
        handler.scheduleNotifications("[" + coach("c1", "A", "ACTIVE", now + DAY, 1) + ","
                        + coach("c2", "B", "REMOVED", now + DAY, 2) + "]",
                "[" + slot("s1", "c1", "ACTIVE", now + HOUR, false) + "]");
        assertEquals(0, learnSlotAlarms().size());
    }

    @Test
    public void removedSlotIsCancelledAndCoachWithoutLessonsGetsNone() {
        // c3 is given no lesson ids.
        handler.scheduleNotifications("[" + coach("c1", "A", "ACTIVE", now + DAY, 1) + ","
                        + coach("c3", "C", "ACTIVE", now + DAY) + "]",
                "[" + slot("s1", "c1", "ACTIVE", now + HOUR, false) + ","
                        + slot("s3", "c3", "ACTIVE", now + HOUR, false) + "]");
        // c3's slot gets no alarm, which leaves only s1's.
        assertEquals(1, learnSlotAlarms().size());
        // The second call marks s1 REMOVED, which cancels its alarm.
        handler.scheduleNotifications("[" + coach("c1", "A", "ACTIVE", now + DAY, 1) + "]",
                "[" + slot("s1", "c1", "REMOVED", now + HOUR, false) + "]");
        assertFalse(learnSlotAlarms().iterator().hasNext());
    }

    @Test
    public void startLearningTakesTheLessonCloudIdsAsJavaScriptSendsThem() throws Exception {
        LearnCoachTestSupport.lessonWithCard(34);
        com.facebook.react.bridge.WritableArray ids = Arguments.createArray();
        // JavaScript numbers arrive on the bridge as doubles, so the id is pushed as 34.0 rather
        // than as an integer.
        ids.pushDouble(34);
        handler.startLearning(ids);
        // The started activity is read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BYLearningActivity.class.getName(), started.getComponent().getClassName());
    }
}
