package com.meltavex.meltavex2.ui.notifications;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import java.util.Calendar;

/**
 * The app's notification channel "channel_1" and the alarms behind its notifications: the daily
 * reminder of the cards due today, fired at the time of the setting "notifications_time" while
 * "notifications_enabled" is on; its broadcast runs BYNotificationIntentService (see
 * BYDailyReminderReceiver). The learn coach's alarms are cancelled here too.
 */
public final class BYNotificationCenter {

    public static final String CHANNEL_ID = "channel_1";
    /** The broadcast of the daily reminder's alarm, sent to this app only. */
    public static final String ACTION_DAILY_REMINDER = "com.meltavex.meltavex2.action.DAILY_REMINDER";
    private static final int DAILY_REMINDER_REQUEST_CODE = 42;
    private static final String KEY_ENABLED = "notifications_enabled";
    private static final String KEY_TIME = "notifications_time";
    private static final String LEARN_COACH_RECEIVER = "com.meltavex.meltavex2.ui.learncoach.LearnCoachBroadcastReceiver";

    /** Held here, as SharedPreferences keeps its listeners only weakly. */
    private static SharedPreferences.OnSharedPreferenceChangeListener settingsListener;

    private BYNotificationCenter() {
    }

    /** Creates the channel and arms the daily reminder; a change of its settings arms it anew. */
    public static void init(Context context) {
        final Context appContext = context.getApplicationContext();
        createNotificationChannel(appContext);
        scheduleDailyReminder(appContext);
        settingsListener = (prefs, key) -> {
            if (KEY_ENABLED.equals(key) || KEY_TIME.equals(key)) {
                scheduleDailyReminder(appContext);
            }
        };
        new BYSharedPreferences(appContext).registerOnSharedPreferenceChangeListener(settingsListener);
    }

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    /** False when the app's notifications or the channel are switched off in the system settings. */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = context.getSystemService(NotificationManager.class).getNotificationChannel(channelId);
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    /**
     * Arms the daily reminder for the next time of day the setting names ("H:M", default
     * R.string.default_notification_time), or cancels it when it is switched off.
     */
    public static void scheduleDailyReminder(Context context) {
        SharedPreferences settings = new BYSharedPreferences(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent reminder = dailyReminderIntent(context);
        if (!BuildConfig.ENABLE_LONG_TERM_NOTIFICATIONS || !settings.getBoolean(KEY_ENABLED, true)) {
            alarmManager.cancel(reminder);
            return;
        }
        String time = settings.getString(KEY_TIME, context.getString(R.string.default_notification_time));
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextTimeOfDay(time, System.currentTimeMillis()), reminder);
    }

    /** Cancels a learn-coach reminder that was scheduled under this id (slot uuid and day). */
    public static void cancelScheduledNotification(Context context, String id) {
        Intent intent = new Intent().setClassName(context, LEARN_COACH_RECEIVER);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /** The first moment after now at the time of day "H:M". */
    static long nextTimeOfDay(String time, long now) {
        String[] parts = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
        calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }

    private static PendingIntent dailyReminderIntent(Context context) {
        Intent intent = new Intent(ACTION_DAILY_REMINDER).setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
