/*
 * Seeds two categories of due cards, fires the next scheduled alarm and follows the reminder
 * chain. The alarm's PendingIntent enqueues BYNotificationIntentService as a JobScheduler job.
 * Calling the service's onHandleWork directly then posts notification 3. Finally the
 * notification's content intent starts BYHomePieChartActivity, whose dialog must show the same
 * text. dueCards inserts each card through the DAO and then adds its learn method row with raw
 * SQL.
 */
package com.meltavex.meltavex2.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.model.BYFilecardText;
import com.meltavex.meltavex2.model.BYLesson;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The daily reminder: its alarm runs the reminder service, which posts today's counts; a tap opens home. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderNotificationTest {

    /**
     * Each call makes its own category and a lesson of the same name holding count cards. Each
     * card gets a by_filecard_learn_method row for learn method 1 with box 1 and last_learned 0,
     * which the assertions count as due today.
     */
    private static void dueCards(String name, int count) {
        BYCategory category = new BYCategory();
        category.setName(name);
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(category);
        BYLesson lesson = new BYLesson();
        lesson.setName(name);
        lesson.setCategoryId(category.getCategoryId());
        MeltaVex2.dataManager().getLessonDAO().saveLesson(lesson);
        for (int i = 0; i < count; i++) {
            BYFilecardText card = new BYFilecardText();
            card.setLessonId(lesson.getLessonId());
            MeltaVex2.dataManager().getFilecardDAO().insertNewFilecard(card);
            // The row is written after insertNewFilecard because it reads the card id that the
            // insert set on the card object.
            MeltaVex2.dataManager().getDatabase().execSQL("INSERT INTO by_filecard_learn_method (fk_filecard_id,"
                    + " fk_learn_method_id, box, last_learned) VALUES (?, 1, 1, 0)", new Object[]{card.getFilecardId()});
        }
    }

    @Test
    public void alarmPostsTodaysCountsAndTheTapShowsThemOnHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        dueCards("Biology", 3);
        dueCards("Physics", 1);

        // Fires whichever alarm is scheduled first, which must be the reminder's, since the test
        // sets no other alarm.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        // Idling the main looper delivers the broadcast, so the job is enqueued before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BYNotificationIntentService.class.getName(),
                app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService().getClassName());

        // The scheduler does not run the job here, so the work is run by hand on a freshly created
        // service.
        Robolectric.buildService(BYNotificationIntentService.class).create().get().onHandleWork(new Intent());
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3);
        assertNotNull(notification);
        assertEquals("channel_1", notification.getChannelId());
        String text = notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        // 3 Biology cards plus 1 Physics card make 4 cards in 2 categories.
        assertTrue(text, text.startsWith("4 cards are due in 2 categories\n"));
        // Each category line is four spaces, the count, three spaces, then the name.
        assertTrue(text, text.contains("    3   Biology") && text.contains("    1   Physics"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(BYHomePieChartActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(BYHomePieChartActivity.class, tap).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The home screen must show exactly the text the notification carried.
        assertEquals(text, message.getText().toString());
    }
}
