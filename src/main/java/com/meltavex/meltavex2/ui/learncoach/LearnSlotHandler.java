/*
 * Schedules exact alarms for learn-coach study slots that fire even in idle mode, and records
 * which ones it set so they can be cancelled later. Slot and coach arrays come either from the
 * cloud through createNotificationsForLearnSlots, which first clears every stored alarm of each
 * coach, or straight into scheduleLearnSlotsNotification, which cancels removed coaches and slots
 * and schedules active ones. The record is a SharedPreferences map from coach uuid to slot uuid to
 * a list of dd-MM-yyyy strings. Each alarm's request code comes from the slot uuid plus that date
 * string, which is how the cancel methods rebuild the ids. Weekly slots get one alarm per week up
 * to the coach deadline.
 */
package com.meltavex.meltavex2.ui.learncoach;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.core.app.AlarmManagerCompat;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.LearnCoachCloudService;
import com.meltavex.meltavex2.model.learncoach.LearnCoach;
import com.meltavex.meltavex2.model.learncoach.LearnSlot;
import com.meltavex.meltavex2.model.learncoach.SimpleLearnCoach;
import com.meltavex.meltavex2.model.learncoach.SimpleLearnSlot;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearnSlotHandler {

    /**
     * Pattern for the day strings that are stored per alarm and appended to slot ids; the cancel
     * methods rebuild ids from strings stored in this form.
     */
    public static final String DATE_FORMAT = "dd-MM-yyyy";

    /**
     * Runs on an AsyncTask so the two cloud requests stay off the main thread; any exception ends
     * the task with false, and onPostExecute does nothing with the result.
     */
    public static void createNotificationsForLearnSlots() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    LearnCoachCloudService learnCoachCloudService = LearnCoachCloudService.getInstance();
                    LearnSlot[] learnSlots = learnCoachCloudService.requestLearnSlots();

                    LearnCoach[] learnCoaches = learnCoachCloudService.requestLearnCoaches();

                    // cancel all previous scheduled LearnSlots
                    for (LearnCoach lc : learnCoaches) {
                        // Clearing before scheduling means slots that no longer come back from the
                        // cloud lose their alarms too, since only what is in learnSlots gets
                        // scheduled again.
                        cancelAllNotificationsForLearnCoach(lc.getLearnCoach().getUuid());
                    }

                    scheduleLearnSlotsNotification(learnSlots, learnCoaches);

                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
            }
        }.execute();
    }

    /**
     * Packs the reminder content into an intent for LearnCoachBroadcastReceiver and passes it to
     * the scheduler; the lesson ids travel as one JSON array string, e.g. [12,34].
     */
    public static void scheduleNotificationLearnSlotReminder(Context context,
                                                             String title,
                                                             String notificationId,
                                                             String learnCoachUuid,
                                                             long startTime,
                                                             long endTime,
                                                             String text,
                                                             boolean hasAction,
                                                             boolean repeatWeekly,
                                                             List<Long> lessonCloudIds) {

        // create notification intent
        Intent intent = new Intent(context, LearnCoachBroadcastReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("hasAction", hasAction);
        intent.putExtra("lessonCloudIds", new Gson().toJson(lessonCloudIds));

        scheduleLearnSlotReminderWithIntent(context, notificationId, learnCoachUuid, startTime, endTime, repeatWeekly, intent);
    }

    private static void scheduleLearnSlotReminderWithIntent(Context context,
                                                            String notificationId,
                                                            String learnCoachUuid,
                                                            long startTime,
                                                            long endTime,
                                                            boolean repeatWeekly,
                                                            Intent intent) {
        ComponentName receiver = new ComponentName(context, LearnCoachBroadcastReceiver.class);
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);

        // enable the receiver that shows the learn slot notifications
        PackageManager pm = context.getPackageManager();
        // The receiver component is enabled before any alarm is set, so alarms that fire later
        // reach an enabled component.
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Returning here skips both the alarms and the update of the stored map.
        if (alarmManager == null) {
            Log.d("LearnSlotHandler", "alarmManager was null");
            return;
        }

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        Calendar stopCalendar = Calendar.getInstance();
        stopCalendar.setTimeInMillis(endTime);

        // get previously scheduled notification timestamps
        Map<String, Map<String, ArrayList<String>>> map = sharedPreferencesUtil.getNotificationMap();
        // Per-coach inner map from slot uuid to the dates scheduled for that slot; it is created
        // when the coach has no entry yet.
        Map<String, ArrayList<String>> intermediateList = map.get(learnCoachUuid);
        // A fresh list, so each call replaces the dates stored for this slot instead of merging
        // with them.
        ArrayList<String> dateList = new ArrayList<>();
        if (intermediateList == null) {
            intermediateList = new HashMap<>();
        }

        // Starts at the first occurrence and steps one week at a time while still before the
        // deadline: a start two and a half weeks before the deadline yields three alarms, at weeks
        // 0, 1 and 2. If the deadline is not after the start, no alarm is set and an empty list is
        // stored.
        if (repeatWeekly) {
            Date startDate = startCalendar.getTime();

            // one alarm per week until the deadline
            while (startCalendar.before(stopCalendar)) {
                dateList.add((String) DateFormat.format(DATE_FORMAT, startDate));
                // Each week's date goes into the request code, so the weekly alarms of one slot
                // stay separate PendingIntents instead of replacing each other.
                PendingIntent pendingIntent = createPendingLearnSlotIntent(context, startDate, notificationId, intent);

                // very heavy alarm manager - user will get notified even in idle mode
                AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, startDate.getTime(), pendingIntent);

                startCalendar.add(Calendar.WEEK_OF_YEAR, 1);
                startDate = startCalendar.getTime();
            }
        } else {
            // A single alarm at the start time; the deadline plays no part in this branch.
            dateList.add((String) DateFormat.format(DATE_FORMAT, startTime));
            PendingIntent pendingIntent = createPendingLearnSlotIntent(context, startCalendar.getTime(), notificationId, intent);
            // very heavy alarm manager - user will get notified even in idle mode
            AlarmManagerCompat.setExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, startTime, pendingIntent);
        }

        // deposit scheduled notification timestamps
        intermediateList.put(notificationId, dateList);
        map.put(learnCoachUuid, intermediateList);

        sharedPreferencesUtil.setNotificationMap(map);
    }

    private static PendingIntent createPendingLearnSlotIntent(Context context, Date startDate, String notificationId, Intent intent) {
        // The request code is the hashCode of slot id plus date string, so a second call for the
        // same slot and day gets the same PendingIntent, and FLAG_UPDATE_CURRENT swaps in the new
        // extras.
        return PendingIntent.getBroadcast(context, getLearnSlotNotificationId(startDate, notificationId).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static String getLearnSlotNotificationId(Date startDate, String notificationId) {
        Date date = startDate;
        // Yields the slot id followed directly by its day in dd-MM-yyyy, so two alarms for one
        // slot on the same calendar day share one id.
        return notificationId + DateFormat.format(DATE_FORMAT, date);
    }

    /**
     * Rebuilds each alarm id from the stored date strings in the same slot-plus-date form, cancels
     * them through BYNotificationCenter, then drops the slot's entry and saves. If the coach or
     * the slot has no stored entry, nothing changes.
     */
    public static void cancelScheduledLearnSlot(String learnSlotUuid, String learnCoachUuid) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);

        Map<String, Map<String, ArrayList<String>>> map = sharedPreferencesUtil.getNotificationMap();
        Map<String, ArrayList<String>> intermediateList = map.get(learnCoachUuid);

        if (intermediateList != null) {
            ArrayList<String> keyList = intermediateList.get(learnSlotUuid);
            if (keyList != null) {
                for (String key : keyList) {
                    String notificationId = learnSlotUuid + key;
                    BYNotificationCenter.cancelScheduledNotification(MeltaVex2.applicationContext, notificationId);
                }

                intermediateList.remove(learnSlotUuid);
                map.put(learnCoachUuid, intermediateList);
                sharedPreferencesUtil.setNotificationMap(map);
            }
        }
    }

    /**
     * Works like cancelScheduledLearnSlot but for every slot under the coach, and removes the
     * coach's whole entry; a coach with no stored entry is left alone.
     */
    private static void cancelAllNotificationsForLearnCoach(String learnCoachUuid) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);

        Map<String, Map<String, ArrayList<String>>> map = sharedPreferencesUtil.getNotificationMap();
        Map<String, ArrayList<String>> intermediateList = map.get(learnCoachUuid);
        if (intermediateList != null) {
            for (Map.Entry<String, ArrayList<String>> entry : intermediateList.entrySet()) {
                String learnSlotUuid = entry.getKey();
                for (String key : entry.getValue()) {
                    String notificationId = learnSlotUuid + key;
                    BYNotificationCenter.cancelScheduledNotification(MeltaVex2.applicationContext, notificationId);
                }
            }

            map.remove(learnCoachUuid); // remove learncoach from queue
            sharedPreferencesUtil.setNotificationMap(map);
        }
    }

    /**
     * Coaches marked REMOVED are cleared first so their slots keep no old alarms; each slot is
     * then handled by its own status.
     */
    public static void scheduleLearnSlotsNotification(LearnSlot[] learnSlots, LearnCoach[] learnCoaches) {
        for (LearnCoach lc : learnCoaches) {
            SimpleLearnCoach learnCoach = lc.getLearnCoach();
            if (learnCoach.getStatus() == SimpleLearnSlot.Status.REMOVED) {
                cancelAllNotificationsForLearnCoach(learnCoach.getUuid()); // remove removed learncoach from scheduling queue
            }
        }

        for (LearnSlot ls : learnSlots) {
            SimpleLearnSlot learnSlot = ls.getLearnSlot();
            LearnCoach lc = getLearnCoachByLearnSlot(learnCoaches, ls);
            // A slot without a matching coach is skipped.
            if (lc == null) continue;
            SimpleLearnCoach learnCoach = lc.getLearnCoach();

            switch (learnSlot.getStatus()) {
                case REMOVED:
                    cancelScheduledLearnSlot(learnSlot.getUuid(), learnCoach.getUuid());
                    break;
                case ACTIVE:
                    // The per-coach notification switch lives in shared preferences, and the uuid
                    // used to read it comes from the slot's own coach reference.
                    SharedPreferencesUtil sharedPrefs = new SharedPreferencesUtil(FacebookSdk.getApplicationContext());
                    String learnCoachUuid = learnSlot.getLearnCoach().getUuid();
                    Boolean isNotificationActive = sharedPrefs.getIsNotificationActiveForLearnCoach(learnCoachUuid);
                    // if key is present and notifications are inactive, don't schedule learnslots
                    if (sharedPrefs.isKeyPresent(learnCoachUuid) && !isNotificationActive) {
                        // Cancelling here also removes alarms that were set before the switch was
                        // turned off.
                        cancelAllNotificationsForLearnCoach(learnCoachUuid);
                        break;
                    }
                    // For a weekly slot whose start has passed, this moves to the next weekly
                    // occurrence; a one-off slot keeps its start.
                    long notificationDate = getNextNotificationDate(learnSlot.getStartTime(), learnSlot.isRepeatWeekly());

                    // Reminders are set only for coaches that have lessons and only for times not
                    // yet passed, which drops one-off slots whose start is over.
                    if (!lc.getLearnCoach().getLessonIds().isEmpty() && System.currentTimeMillis() <= notificationDate) {
                        scheduleNotificationLearnSlotReminder(MeltaVex2.applicationContext,
                                learnCoach.getName(),
                                learnSlot.getUuid(),
                                learnCoach.getUuid(),
                                notificationDate,
                                learnCoach.getDeadline(),
                                MeltaVex2.applicationContext.getString(R.string.learning_reminder),
                                true,
                                learnSlot.isRepeatWeekly(),
                                learnCoach.getLessonIds());
                    }

                    break;
                default:
                    // Statuses other than REMOVED and ACTIVE are only logged.
                    Log.d("LEARNSLOTHANDLER", "LearnSlotStatus unknown");
                    break;
            }
        }
    }

    /**
     * Linear search: the first coach whose uuid equals the slot's coach uuid is returned, and null
     * means none matched.
     */
    private static LearnCoach getLearnCoachByLearnSlot(LearnCoach[] learnCoaches, LearnSlot learnSlot) {
        for (LearnCoach lc : learnCoaches) {
            if (lc.getLearnCoach().getUuid().equals(learnSlot.getLearnSlot().getLearnCoach().getUuid())) {
                return lc;
            }
        }

        return null;
    }

    private static long getNextNotificationDate(long startTime, boolean repeat) {
        // Before the start time, or for a one-off slot, the start itself is used.
        if (repeat && System.currentTimeMillis() >= startTime) {
            return getNextLearnSlotReminder(startTime).getTime().getTime();
        } else {
            return startTime;
        }
    }

    // find next upcoming learnslot notification date for current week
    private static Calendar getNextLearnSlotReminder(long date) {
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(date);
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());

        startTime.set(Calendar.YEAR, currentTime.get(Calendar.YEAR));
        // Setting year and week last makes Calendar resolve the date from week of year plus the
        // original day of week, so the slot keeps its weekday and time of day.
        startTime.set(Calendar.WEEK_OF_YEAR, currentTime.get(Calendar.WEEK_OF_YEAR));

        // Steps forward until strictly after now. Example: a slot on Tuesdays at 18:00 and now is
        // Thursday, so this week's Tuesday 18:00 has passed and one week is added; on Tuesday at
        // 17:00 this week's occurrence is returned unchanged.
        while (startTime.getTime().getTime() <= currentTime.getTime().getTime()) {
            startTime.add(Calendar.WEEK_OF_YEAR, 1);
        }

        return startTime;
    }

    /**
     * Maps learn status 2, 1 and 0 to the good, ok and bad strings; any other value gives an empty
     * string.
     */
    public static String getTextByLearnStatus(int status) {
        switch (status) {
            case 2:
                return MeltaVex2.applicationContext.getString(R.string.learnStatus_good);
            case 1:
                return MeltaVex2.applicationContext.getString(R.string.learnStatus_ok);
            case 0:
                return MeltaVex2.applicationContext.getString(R.string.learnStatus_bad);
            default:
                return "";
        }
    }
}
