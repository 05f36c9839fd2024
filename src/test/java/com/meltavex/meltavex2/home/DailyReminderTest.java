/*
 * Checks, through Robolectric's shadow alarm manager, that the started application already has the
 * reminder alarm waiting at the default hour. It also checks that writing a new time into the
 * preferences moves that alarm, and that switching notifications off removes it. A second test
 * checks that the notification channel reports as enabled until the notification manager's shadow
 * turns notifications off. Neither test arms an alarm or creates a channel itself: both read what
 * the application set up when it started.
 */
package com.meltavex.meltavex2.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/** The daily reminder's alarm: armed at app start at the notification time, following its settings. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    /**
     * Asks the shadow again on each call, so it sees any rescheduling made since the last call; it
     * returns null when no alarm is pending.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    @Test
    public void appStartArmsTheReminderAndSettingsMoveOrCancelIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager.ScheduledAlarm armed = alarm(app);
        assertNotNull(armed);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(armed.triggerAtTime);
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY)); // default_notification_time
        // The default time must lie ahead of now, so on a late start the alarm has to fall on the
        // next day.
        assertTrue(armed.triggerAtTime > System.currentTimeMillis());

        // Nothing is called after this write, so the move to 7:05 must come from the preference
        // change itself. The value is hours, then minutes, with no leading zero on the hour.
        new BYSharedPreferences(app).edit().putString("notifications_time", "7:05").apply();
        at.setTimeInMillis(alarm(app).triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        new BYSharedPreferences(app).edit().putBoolean("notifications_enabled", false).apply();
        // Switching notifications off must leave no pending alarm at all, not one at some other
        // time.
        assertNull(alarm(app));
    }

    @Test
    public void channelIsCreatedAndReportedEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(BYNotificationCenter.isNotificationChannelEnabled(app, BYNotificationCenter.CHANNEL_ID));
        shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        assertTrue(!BYNotificationCenter.isNotificationChannelEnabled(app, BYNotificationCenter.CHANNEL_ID));
    }
}
