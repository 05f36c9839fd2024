/*
 * Handles a tap on a learn-coach notification action. When the "action" extra is "learn", it turns
 * the JSON "lessonCloudIds" extra into longs and opens a learning session in POWER mode, then
 * cancels the notification named by "notificationId". The two steps sit in separate try blocks, so
 * a failure in the first, such as a missing extra, is recorded to Crashlytics and the notification
 * is still dismissed.
 */
package com.meltavex.meltavex2.ui.learncoach;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.meltavex2.model.LearnMethod;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class LearnCoachNotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getStringExtra("action");
            if (action.equals("learn")) {
                String lessonCloudIdsJson = intent.getStringExtra("lessonCloudIds");
                Gson gson = new Gson();
                List<Long> lessonCloudIds = new ArrayList<>();
                // Gson reads untyped JSON numbers as Double, so "[12,34]" yields 12.0 and 34.0,
                // which the loop narrows to 12 and 34.
                List<Double> doubles = gson.fromJson(lessonCloudIdsJson, new ArrayList<Double>().getClass());
                for (Double dbl : doubles) {
                    lessonCloudIds.add(dbl.longValue());
                }
                BYLearningActivity.startLearning(context, lessonCloudIds, LearnMethod.POWER);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        try {
            String notificationId = intent.getStringExtra("notificationId");
            dismissNotification(context, notificationId);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    private void dismissNotification(Context context, String notificationId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The cancel id is the string's hashCode, so the notification must have been posted under
        // that same int to be removed.
        notificationManager.cancel(notificationId.hashCode());
    }
}
