package com.meltavex.meltavex2.ui.learncoach;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.meltavex2.ui.notifications.BYNotificationIntentService;

/**
 * Fired by the learn slot alarms that LearnSlotHandler schedules: posts the reminder under the
 * slot's id, with the "learn" action for the coach's lessons when the alarm asks for it.
 */
public class LearnCoachBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String text = intent.getStringExtra("text");
        String notificationId = intent.getStringExtra("notificationId");

        BYNotificationIntentService notificationService = new BYNotificationIntentService();
        if (intent.getBooleanExtra("hasAction", false)) {
            notificationService.showLearnCoachNotificationWithAction(context, title, text, notificationId,
                    intent.getStringExtra("lessonCloudIds"));
        } else {
            notificationService.showLearnCoachNotification(context, title, text, notificationId);
        }
    }
}
