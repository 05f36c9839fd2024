/*
 * Opens each settings screen in Robolectric and changes its rows through the same list clicks and
 * dialogs a user would use. Each value is then read back where it lands: the settings DAO,
 * BYSharedPreferences, SharedPreferencesUtil, a row summary, a started activity or a scheduled
 * alarm. Rows are tapped with SettingsRows.click. The helpers here then take the latest shown
 * dialog and confirm it, so each helper must run straight after the click that opened its dialog.
 * Tests that need the account or newsletter rows store a user first with saveUser; the last test
 * opens the screens without one.
 */
package com.meltavex.meltavex2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYSettingsDAO;
import com.meltavex.meltavex2.ui.BYConfigActivity;
import com.meltavex.meltavex2.ui.BYLongtermConfigActivity;
import com.meltavex.meltavex2.ui.BYNotificationsConfigActivity;
import com.meltavex.meltavex2.ui.BYPowerConfigActivity;
import com.meltavex.meltavex2.ui.BYSubShopActivity;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

/**
 * The settings screens, opened as the drawer's settings item and the main settings rows open
 * them; each change is read back where the learn methods, the player, the sync and the reminder
 * read it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by the tests to read back the integer and string settings the screens write.
     */
    private final BYSettingsDAO settings = MeltaVex2.dataManager().getSettingsDAO();

    /**
     * setup() takes the activity through create, start and resume, so its rows exist when the
     * controller is returned. Callers keep the controller when they need a later lifecycle step
     * such as pause.
     */
    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    /**
     * Idles the main looper first, so a dialog posted by the click is shown before the latest one
     * is fetched.
     */
    private static Dialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Picks an item of the list dialog just opened and applies it. */
    private static void choose(int index) {
        // The item click passes the index as both position and id, with no view. The positive
        // button then applies the choice, and the final idle lets the resulting writes and summary
        // updates run.
        AlertDialog list = (AlertDialog) dialog();
        list.getListView().performItemClick(null, index, index);
        list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types a number into the number picker dialog just opened and applies it. */
    private static void enter(int number) {
        // The typed text takes effect only through the positive button; the picker's own buttons
        // are not used here.
        AlertDialog picker = (AlertDialog) dialog();
        ((EditText) picker.findViewById(R.id.numberpicker_edit_text)).setText(String.valueOf(number));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first view of the given type in child order, counting
     * the view itself, or null when nothing matches. It is used to reach the TimePicker inside a
     * dialog's decor view.
     */
    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Stores a user with a fixed address and the given anonymous flag through the user DAO. The
     * account row's summary then shows that address.
     */
    private void saveUser(boolean anonymous) {
        BYUser user = new BYUser();
        user.setUsername("ann@example.org");
        user.setAnonymous(anonymous);
        MeltaVex2.dataManager().getUserDAO().saveUser(user);
    }

    @Test
    public void mainSettingsAreReadBackWhereTheyAreUsed() {
        saveUser(false);
        BYConfigActivity screen = open(BYConfigActivity.class).get();

        // Picking index 1 of the learn-method list stores 1 and sets the row summary to the
        // long-term memory method's name.
        SettingsRows.click(screen, "current_learnengine");
        choose(1);
        assertEquals(Integer.valueOf(1), settings.loadIntegerValue("current_learnengine"));
        assertEquals(app.getString(R.string.learnmethod_longtermmemory), screen.findPreference("current_learnengine").getSummary());

        SettingsRows.click(screen, "twist_question_answer");
        choose(0);
        assertEquals(Integer.valueOf(0), settings.loadIntegerValue("twist_question_answer")); // 0 = twisted
        // The list index and the stored value differ for this row: choosing item 0 stores 1.
        SettingsRows.click(screen, "always_show_crib");
        choose(0);
        assertEquals(Integer.valueOf(1), settings.loadIntegerValue("always_show_crib")); // 1 = always
        // Video quality is written to BYSharedPreferences rather than the settings DAO, so it is
        // read back from there.
        SettingsRows.click(screen, "video_quality");
        choose(2);
        assertEquals(2, new BYSharedPreferences(app).getInt("video_quality", 0));
        // A plain click toggles this row; no dialog is involved.
        SettingsRows.click(screen, "autosync_wlan");
        assertTrue(new SharedPreferencesUtil(app).isAutosyncWlanOnly());

        // This row holds no value; clicking it starts the long-term learn method screen.
        SettingsRows.click(screen, "learnmethod_longterm");
        assertEquals(BYLongtermConfigActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applyingAListWithoutAPickKeepsItsValue() {
        BYConfigActivity screen = open(BYConfigActivity.class).get();
        // Confirming with no item picked must keep the stored default, 1, rather than the 0 that
        // choose(0) writes in the test above.
        SettingsRows.click(screen, "twist_question_answer");
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), settings.loadIntegerValue("twist_question_answer")); // 1 = not twisted
    }

    @Test
    public void accountRowShowsTheLoggedInUser() {
        saveUser(false);
        assertEquals("ann@example.org", open(BYConfigActivity.class).get().findPreference("username").getSummary());
    }

    @Test
    public void logoutAndManageSubscriptionStartTheirFlows() {
        saveUser(false);
        BYConfigActivity screen = open(BYConfigActivity.class).get();
        SettingsRows.click(screen, "logout");
        ((androidx.appcompat.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming only starts the logout; isLogoutRunning reports it as in progress.
        assertTrue(screen.isLogoutRunning());

        SettingsRows.click(screen, "manage_subscription");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BYSubShopActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void powerProbabilitiesAreScaledToSumHundredOnLeaving() {
        ActivityController<BYPowerConfigActivity> controller = open(BYPowerConfigActivity.class);
        // Only box 1 is changed here; the other five boxes keep their stored values until pause
        // rescales all six.
        SettingsRows.click(controller.get(), "box_1_prob");
        enter(60);
        assertEquals("60" + app.getString(R.string.learnmethod_percent), controller.get().findPreference("box_1_prob").getSummary());
        // Pausing the screen triggers the rescaling, so the values are read from the DAO only
        // after this call.
        controller.pause();

        int sum = 0;
        for (int box = 1; box <= 6; box++) {
            int probability = settings.loadIntegerValue("box_" + box + "_prob");
            assertTrue(probability >= 1);
            sum += probability;
        }
        assertEquals(100, sum);
        // The exact figure is pinned. 60 × 100 / 130 is about 46.2, yet 47 is expected, while
        // every box must keep at least 1 and the six must still total exactly 100.
        assertEquals(Integer.valueOf(47), settings.loadIntegerValue("box_1_prob")); // 60 of 130
    }

    @Test
    public void longtermDaysMustAscendAndCardsADayMayBeUnlimited() {
        BYLongtermConfigActivity screen = open(BYLongtermConfigActivity.class).get();
        SettingsRows.click(screen, "box_1_days");
        enter(100); // above box 2: all boxes back to their defaults, with a note
        BYSharedPreferences prefs = new BYSharedPreferences(app);
        // The rejected entry leaves box 1 at its resource default, which is read through
        // BYSharedPreferences.
        assertEquals(app.getResources().getInteger(R.integer.default_learnmethod_longterm_memory_box1), prefs.getInt("box_1_days", 0));
        // The latest dialog is now the note about the reset, not the picker, which closed with the
        // positive click.
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        // a new database has no limit a day: the box is ticked and the picker off
        assertFalse(screen.findPreference("filecards_per_day_longterm").isEnabled());
        // Unticking the unlimited box enables the picker and stores
        // BYSharedPreferences.DEFAULT_FILECARDS_PER_DAY as the limit.
        SettingsRows.click(screen, "filecards_per_day_infinite");
        assertTrue(screen.findPreference("filecards_per_day_longterm").isEnabled());
        assertEquals(Integer.valueOf(BYSharedPreferences.DEFAULT_FILECARDS_PER_DAY), settings.loadIntegerValue("filecards_per_day_longterm"));
        SettingsRows.click(screen, "filecards_per_day_longterm");
        enter(15);
        assertEquals(Integer.valueOf(15), settings.loadIntegerValue("filecards_per_day_longterm"));
        // Ticking the box again writes -1, the value stored while there is no limit, and turns the
        // picker off.
        SettingsRows.click(screen, "filecards_per_day_infinite");
        assertEquals(Integer.valueOf(-1), settings.loadIntegerValue("filecards_per_day_longterm"));
        assertFalse(screen.findPreference("filecards_per_day_longterm").isEnabled());
    }

    @Test
    public void aCancelledHoldOnThePlusButtonStopsCounting() {
        BYLongtermConfigActivity screen = open(BYLongtermConfigActivity.class).get();
        SettingsRows.click(screen, "box_6_days");
        AlertDialog picker = (AlertDialog) dialog();
        EditText number = picker.findViewById(R.id.numberpicker_edit_text);
        // The value shown in the picker's text field when it opens is the baseline, whatever box 6
        // holds.
        int start = Integer.parseInt(number.getText().toString());
        View plus = picker.findViewById(R.id.numberpicker_increment_button);
        // The down event counts the plus button once. The cancel must stop any repeat, so two
        // seconds of idle time still leave exactly one step added.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(String.valueOf(start + 1), number.getText().toString());
    }

    @Test
    public void notificationTimeMovesTheReminderAndNewsletterGoesToTheSettings() {
        saveUser(false);
        BYNotificationsConfigActivity screen = open(BYNotificationsConfigActivity.class).get();
        SettingsRows.click(screen, "notifications_time");
        AlertDialog picker = (AlertDialog) dialog();
        // No id is used to reach the TimePicker in the dialog's view tree, so it is found by type.
        TimePicker time = find(picker.getWindow().getDecorView(), TimePicker.class);
        time.setCurrentHour(7);
        time.setCurrentMinute(5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The summary is zero-padded as hours and minutes. The alarm's trigger time is then read
        // back as local hour and minute.
        assertEquals("07:05", screen.findPreference("notifications_time").getSummary());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, at.get(Calendar.MINUTE));

        // Clicking the enabled row switches reminders off, and that must cancel the scheduled
        // alarm.
        SettingsRows.click(screen, "notifications_enabled");
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        SettingsRows.click(screen, "newsletter");
        // The newsletter flag is stored in the settings DAO as the string "true", not as a boolean
        // preference.
        assertEquals("true", settings.loadSetting("newsletter").getValue());
    }

    @Test
    public void settingsOpenWithoutAStoredUser() {
        // With no user stored, the main screen still builds its notifications row, while the
        // notifications screen leaves out the newsletter row.
        assertTrue(open(BYConfigActivity.class).get().findPreference("notifications") != null);
        assertNull(open(BYNotificationsConfigActivity.class).get().findPreference("newsletter"));
    }
}
