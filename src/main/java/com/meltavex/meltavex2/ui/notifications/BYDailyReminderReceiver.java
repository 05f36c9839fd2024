package com.meltavex.meltavex2.ui.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily reminder's alarm (BYNotificationCenter.ACTION_DAILY_REMINDER): lets
 * BYNotificationIntentService post the reminder and arms the alarm for the next day.
 */
public class BYDailyReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BYNotificationIntentService.enqueueWork(context, intent);
        BYNotificationCenter.scheduleDailyReminder(context);
    }
}
