/*
 * Builds and posts notifications on channel "channel_1". Work queued through enqueueWork runs
 * onHandleWork in the background. That method refreshes the statistics overview, loads today's due
 * card counts per category, and renders them with bigText into a bold summary plus one line per
 * category. It then posts the result under a fixed ID, and tapping it opens the home pie chart
 * activity. The learn-coach methods do not use the work queue: they share
 * getNoticationCompatBuilder and getLearnCoachPendingIntent, and notifiy posts under the hash of a
 * caller-supplied string ID, so posting again with the same ID replaces that notification.
 */
package com.meltavex.meltavex2.ui.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.persistence.dao.BYCategoryDAO;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.learncoach.LearnCoachNotificationActionReceiver;
import com.meltavex.meltavex2.ui.learncoach.RNLearnCoachActivity;
import com.meltavex.meltavex2.util.BYUtility;

import java.util.Map;

import static android.content.ContentValues.TAG;

public class BYNotificationIntentService extends JobIntentService {

    public static final String ACTION_KEY = "action";
    public static final String ACTION_NAME_LEARN = "learn";

    /**
     * JobIntentService needs one fixed job ID per service class, and every enqueueWork call here
     * uses this one.
     */
    private static final int JOB_ID = 42;
    /**
     * Fixed, so each new reminder replaces one still shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 3;
    /**
     * This request code is fixed and used with FLAG_UPDATE_CURRENT below, so the one PendingIntent
     * is reused and its extras are replaced by the latest message.
     */
    private static final int NOTIFICATION_PENDING_INTENT_ID = 3324;

    private PendingIntent alarmIntent;
    private AlarmManager alarmMgr;

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, BYNotificationIntentService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d(TAG, "onHandleIntent:  got Intent to handle (Notification)");
        // Build-time switch: when it is off, neither the statistics refresh nor the notification
        // happens.
        if (!BuildConfig.ENABLE_LONG_TERM_NOTIFICATIONS) return;

        MeltaVex2.dataManager().getStatisticsOverviewDAO().updateStatisticsOverviewTable();

        // Keys are category IDs and values the number of cards due today in that category; nothing
        // is posted when the map is null or empty.
        Map<Long, Integer> formattedMapOfReminders = MeltaVex2.dataManager().getTodosDAO().loadTodosForToday();

        if (formattedMapOfReminders != null && formattedMapOfReminders.size() >= 1) {
            SpannableString bigTextMessage = bigText(formattedMapOfReminders);
            // Set up Notification
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(bigTextMessage);
            bigTextStyle.setBigContentTitle(this.getString(R.string.notification_content_title));

            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this, "channel_1")
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setSmallIcon(R.drawable.ic_notifiction)
                            .setAutoCancel(true)
                            .setContentText(this.getString(R.string.notification_content_reminder))
                            .setContentTitle(this.getString(R.string.notification_content_title))
                            .setStyle(bigTextStyle);

            // Creates an explicit intent for an Activity in your app
            Intent resultIntent = new Intent(this, BYHomePieChartActivity.class);
            // The rendered text travels with the tap, so the activity can read the same message
            // under this key.
            resultIntent.putExtra("fromNotificationCalled", new BYNotificationMessage(bigTextMessage));
            PendingIntent resultPendingIntent = PendingIntent.getActivity(
                    this,
                    NOTIFICATION_PENDING_INTENT_ID,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManagerCompat notificationManager =
                    NotificationManagerCompat.from(this);
            Notification notification = mBuilder.build();
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Sums the due cards, capping each category at the daily setting, picks one of three summary
     * templates, then appends one right-aligned count and category name per line. Capped counts
     * are written back into the passed map, so the per-category lines show the capped numbers too.
     * Example: a limit of 20 with {7: 35, 9: 5} caps 7 to 20, sums 25 over 2 categories, and
     * formats the multiple-categories template with (25, 2).
     */
    private SpannableString bigText(Map<Long, Integer> formattedMapOfReminders) {
        BYCategoryDAO categoryDAO = MeltaVex2.dataManager().getCategoryDAO();
        int filecardsPerDay = MeltaVex2.dataManager().getSettingsDAO().loadIntegerValue("filecards_per_day_longterm");

        SpannableStringBuilder bigTextBuilder = new SpannableStringBuilder("");

        int numberOfCategories = formattedMapOfReminders.size();
        int summedUpNumberOfCards = 0;
        // -1 means no daily limit
        if (filecardsPerDay == -1) {
            for (Long categoryId : formattedMapOfReminders.keySet()) {
                int numberOfCardsForCategory = formattedMapOfReminders.get(categoryId);
                summedUpNumberOfCards = summedUpNumberOfCards + numberOfCardsForCategory;
            }
        } else {
            for (Long categoryId : formattedMapOfReminders.keySet()) {
                long numberOfCardsForCategory = formattedMapOfReminders.get(categoryId);
                // Only counts above the limit are lowered. Putting a key that already exists
                // leaves the key set unchanged, so the loop keeps iterating.
                if (numberOfCardsForCategory > filecardsPerDay) {
                    formattedMapOfReminders.put(categoryId, filecardsPerDay);
                    summedUpNumberOfCards = summedUpNumberOfCards + filecardsPerDay;
                } else {
                    summedUpNumberOfCards = (int) (summedUpNumberOfCards + numberOfCardsForCategory);
                }
            }
        }


        // Checked before the category count, so a single card overall uses the one-card text even
        // though one category holds it.
        if (summedUpNumberOfCards == 1) {
            BYUtility.appendStyled(bigTextBuilder, this.getString(R.string.notification_content_one_card), new StyleSpan(Typeface.BOLD));
        } else if (numberOfCategories == 1) {
            String bigTextTemplateOneCategory = this.getString(R.string.notification_content_one_category);
            BYUtility.appendStyled(bigTextBuilder, String.format("" + bigTextTemplateOneCategory, summedUpNumberOfCards), new StyleSpan(Typeface.BOLD));
        } else {
            String bigTextTemplate = this.getString(R.string.notification_content_multiple_categories);
            BYUtility.appendStyled(bigTextBuilder, String.format("" + bigTextTemplate, summedUpNumberOfCards, numberOfCategories), new StyleSpan(Typeface.BOLD));
        }
        // The summary is a line of its own above the category lines.
        bigTextBuilder.append(String.format("%n"));

        for (Long categoryId : formattedMapOfReminders.keySet()) {
            // A width of 5 inside a monospace span right-aligns counts of up to five digits, so
            // the category names line up.
            BYUtility.appendStyled(bigTextBuilder, String.format("%5d", formattedMapOfReminders.get(categoryId)), new TypefaceSpan("monospace"));
            // Each category's display name comes from a separate loadCategoryForId call.
            bigTextBuilder.append(String.format("   %s%n", categoryDAO.loadCategoryForId(categoryId).getName()));
        }

        return SpannableString.valueOf(bigTextBuilder);
    }


    // LEARN-COACH Notifications

    public void showLearnCoachNotification(Context context, String notificationTitle, String notificationText, String notificationId) {
        // Delegates with empty details, so the expanded text is the notification text followed by
        // a single space.
        this.showLearnCoachNotification(context, notificationTitle, notificationText, "", notificationId);
    }

    /**
     * Posts a learn-coach notification whose tap opens the learn coach on top of the home screen;
     * details appear only in the expanded text.
     */
    public void showLearnCoachNotification(Context context, String notificationTitle, String notificationText, String details,
                                           String notificationId) {
        NotificationCompat.Builder mBuilder = getNoticationCompatBuilder(context,
                notificationTitle,
                notificationText,
                details,
                getLearnCoachPendingIntent(context));

        notifiy(context, notificationId, mBuilder);

    }

    /**
     * Adds a learn action button to the learn-coach notification; its broadcast to
     * LearnCoachNotificationActionReceiver carries the notification ID and the lesson cloud IDs as
     * given.
     */
    public void showLearnCoachNotificationWithAction(Context context, String notificationTitle, String notificationText, String notificationId, String lessonCloudIds) {
        NotificationCompat.Builder mBuilder = getNoticationCompatBuilder(context, notificationTitle, notificationText, "", getLearnCoachPendingIntent(context));

        Intent actionIntent = new Intent(context, LearnCoachNotificationActionReceiver.class);
        actionIntent.putExtra(ACTION_KEY, ACTION_NAME_LEARN);
        actionIntent.putExtra("notificationId", notificationId);
        actionIntent.putExtra("lessonCloudIds", lessonCloudIds);
        // Each reminder's action has its own request code (that of its notification), so a newer
        // reminder does not overwrite the extras of one still shown; posting the same one again does.
        PendingIntent pendingActionIntent = PendingIntent.getBroadcast(context, notificationId.hashCode(), actionIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        mBuilder.addAction(R.drawable.ic_action_graduation_cap_icon_2, MeltaVex2.applicationContext.getString(R.string.learncoach_learn), pendingActionIntent);

        mBuilder.setAutoCancel(true);

        notifiy(context, notificationId, mBuilder);
    }

    private PendingIntent getLearnCoachPendingIntent(Context context) {
        Intent learnCoachIntent = new Intent(context, RNLearnCoachActivity.class);
        Intent backIntent = new Intent(context, BYHomePieChartActivity.class);

        // The array order builds the back stack: the learn coach is on top and back leads to the
        // home pie chart activity. Request code 0 is shared by every learn-coach notification, but
        // these intents carry no extras, so updating it changes nothing they hold.
        return PendingIntent.getActivities(context, 0, new Intent[]{backIntent, learnCoachIntent}, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void notifiy(Context context, String notificationId, NotificationCompat.Builder mBuilder) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // The string ID is hashed to the int the platform needs. Equal strings give the same ID
        // and replace each other, and the action's request code uses the same hash.
        notificationManager.notify(notificationId.hashCode(), notification);
    }

    private NotificationCompat.Builder getNoticationCompatBuilder(Context context, String notificationTitle, String notificationText, String details, PendingIntent pendingIntent) {
        int meltavexOrange = ContextCompat.getColor(context, R.color.meltavexLogoOrangeColor);

        // PRIORITY_MAX with default sound and vibration makes learn-coach notifications more
        // prominent than the daily reminder, which uses PRIORITY_DEFAULT. VISIBILITY_PUBLIC shows
        // the full content on the lock screen.
        return new NotificationCompat.Builder(context, "channel_1")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_notifiction)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setColor(meltavexOrange)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_SOUND)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(
                        new NotificationCompat.BigTextStyle().bigText(notificationText + " " + details))
                .setAutoCancel(true);

    }
}
