/*
 * Edits six "box" intervals, measured in days, and a daily filecard limit, all stored in
 * BYSharedPreferences. Every change to a watched key goes through updateSummary. That method first
 * checks that the six intervals never decrease. If they do, it resets all six to resource
 * defaults, shows a notice, and then refreshes the preference summaries. A limit of -1 is treated
 * as the "infinite" setting: it ticks the checkbox and disables the number picker. Leaving the
 * screen marks filecards as changed for the rest of the app.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logout.LogoutHelper;
import com.meltavex.meltavex2.ui.preferences.BYNumberPickerPreference;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;

import java.util.LinkedHashMap;

public class BYLongtermConfigActivity extends BYSettingsActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * When true, the home arrow is replaced with the back icon and a home tap acts as a back
     * press.
     */
    private static final boolean OVERRIDE_HOME_AS_UP = MeltaVex2.OVERRIDE_HOME_AS_UP;

    /**
     * The keys are box_1_days to box_6_days in insertion order. updateSummary relies on this order
     * to compare each box with the one before it.
     */
    static public final LinkedHashMap<String, Integer> lmLongtermMemoryBoxes = new LinkedHashMap<>();

    /**
     * The key of the checkbox. updateSummary also matches it when deciding which summaries to
     * refresh.
     */
    static final public String LM_LONGTERM_MEMORY_FC_DAY_INF = "filecards_per_day_infinite";

    private BYNumberPickerPreference lmLongtermMemoryBox1;
    private BYNumberPickerPreference lmLongtermMemoryBox2;
    private BYNumberPickerPreference lmLongtermMemoryBox3;
    private BYNumberPickerPreference lmLongtermMemoryBox4;
    private BYNumberPickerPreference lmLongtermMemoryBox5;
    private BYNumberPickerPreference lmLongtermMemoryBox6;
    private BYNumberPickerPreference lmLongtermMemoryFCDay;
    private CheckBoxPreference lmLongtermMemoryFCDayInf;
    /**
     * getSharedPreferences returns this object for every name and mode, so it must exist before
     * anything asks the activity for preferences.
     */
    private BYSharedPreferences bySharedPref;
    private Context context;

    static {
        lmLongtermMemoryBoxes.put("box_1_days", 1);
        lmLongtermMemoryBoxes.put("box_2_days", 2);
        lmLongtermMemoryBoxes.put("box_3_days", 3);
        lmLongtermMemoryBoxes.put("box_4_days", 4);
        lmLongtermMemoryBoxes.put("box_5_days", 5);
        lmLongtermMemoryBoxes.put("box_6_days", 6);
    }

    /**
     * The button handler for the reset notice, which only closes the dialog.
     */
    private static void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.contentview_config);
        context = this;

        if (OVERRIDE_HOME_AS_UP) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }

        bySharedPref = new BYSharedPreferences(this);
        // bySharedPref is created just above, so by this point getSharedPreferences no longer
        // hands out null.
        addPreferencesFromResource(R.xml.learnmethod_longterm_config);

        // Each cast assumes the XML declares that key with this exact preference type.
        lmLongtermMemoryFCDayInf = (CheckBoxPreference) findPreference(
                LM_LONGTERM_MEMORY_FC_DAY_INF);
        lmLongtermMemoryBox1 = (BYNumberPickerPreference) findPreference("box_1_days");
        lmLongtermMemoryBox2 = (BYNumberPickerPreference) findPreference("box_2_days");
        lmLongtermMemoryBox3 = (BYNumberPickerPreference) findPreference("box_3_days");
        lmLongtermMemoryBox4 = (BYNumberPickerPreference) findPreference("box_4_days");
        lmLongtermMemoryBox5 = (BYNumberPickerPreference) findPreference("box_5_days");
        lmLongtermMemoryBox6 = (BYNumberPickerPreference) findPreference("box_6_days");
        lmLongtermMemoryFCDay = (BYNumberPickerPreference) findPreference(
                "filecards_per_day_longterm");

        bySharedPref.registerOnSharedPreferenceChangeListener(this);
        // Passing full as true redraws every summary. It also runs the ascending check once on
        // entry, with the empty key never being compared.
        updateSummary(true, bySharedPref, "");

        // Replaces the process-wide default handler. An uncaught exception on any thread then
        // calls LogoutHelper.restartApp with the application context.
        final Context appContext = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(
                (thread, e) -> LogoutHelper.restartApp(appContext));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                if (OVERRIDE_HOME_AS_UP) {
                    // With the override active, home behaves like back and does not open the pie
                    // chart screen.
                    onBackPressed();
                }
                else {
                    // Otherwise the pie chart activity is started, and the item is still passed on
                    // to the superclass.
                    startActivity(new Intent(this, BYHomePieChartActivity.class));
                    result = super.onOptionsItemSelected(item);
                }
                break;
            }
            default:
                // Items other than home are left entirely to the superclass.
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * When full is false, key must be non-null. A key that is not a box key is dereferenced
     * through equals.
     */
    private void updateSummary(boolean full, final SharedPreferences sharedPreferences,
            final String key) {

        final Resources res = getResources();

        // MIN_VALUE makes the first box always pass the comparison.
        Integer prevInt = Integer.MIN_VALUE;
        // Listening is paused for the check so that the reset writes below are not reported back
        // into this method while it runs.
        bySharedPref.unregisterOnSharedPreferenceChangeListener(this);
        // The box intervals must not decrease; otherwise all boxes are reset to their defaults.
        for (final String category : lmLongtermMemoryBoxes.keySet()) {
            // A missing box key reads as 0.
            final Integer int_value = sharedPreferences.getInt(category, 0);
            // Equal neighbours pass, and only a strict drop triggers the reset. For example,
            // values 1, 3, 2 fail at box_3 because 2 is less than 3. All six boxes are then reset,
            // the notice appears, and full becomes true so every summary is redrawn.
            if (int_value < prevInt) {
                full = true;
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("box_1_days", getResources().getInteger(
                        R.integer.default_learnmethod_longterm_memory_box1));
                editor.putInt("box_2_days", getResources().getInteger(
                        R.integer.default_learnmethod_longterm_memory_box2));
                editor.putInt("box_3_days", getResources().getInteger(
                        R.integer.default_learnmethod_longterm_memory_box3));
                editor.putInt("box_4_days", getResources().getInteger(
                        R.integer.default_learnmethod_longterm_memory_box4));
                editor.putInt("box_5_days", getResources().getInteger(
                        R.integer.default_learnmethod_longterm_memory_box5));
                editor.putInt("box_6_days", getResources().getInteger(
                        R.integer.default_learnmethod_longterm_memory_box6));
                editor.apply();
                new AlertDialog.Builder(this).setTitle(R.string.note)
                                             .setMessage(R.string.error_longertm_days_not_ascending)
                                             .setNegativeButton(android.R.string.ok,
                                                     (dialog, which) -> BYLongtermConfigActivity.onClick(
                                                             dialog, which))
                                             .show();
                // After the reset, the remaining boxes are not examined.
                break;
            }
            prevInt = int_value;
        }
        bySharedPref.registerOnSharedPreferenceChangeListener(this);

        // Keys other than the six boxes, the limit and its checkbox cause no summary update.
        if (full || lmLongtermMemoryBoxes.containsKey(key)
            || key.equals("filecards_per_day_longterm") || key.equals(LM_LONGTERM_MEMORY_FC_DAY_INF)) {
            if (full || key.equals("box_1_days")) {
                final Integer num = sharedPreferences.getInt(
                        "box_1_days", 0);
                // The stored value is both the plural selector and the format argument. For
                // example, 3 selects the form for 3 and prints 3.
                lmLongtermMemoryBox1.setSummary(res.getQuantityString(R.plurals.days, num, num));
            }
            if (full || key.equals("box_2_days")) {
                final Integer num = sharedPreferences.getInt(
                        "box_2_days", 0);
                lmLongtermMemoryBox2.setSummary(res.getQuantityString(R.plurals.days, num, num));
            }
            if (full || key.equals("box_3_days")) {
                final Integer num = sharedPreferences.getInt(
                        "box_3_days", 0);
                lmLongtermMemoryBox3.setSummary(res.getQuantityString(R.plurals.days, num, num));
            }
            if (full || key.equals("box_4_days")) {
                final Integer num = sharedPreferences.getInt(
                        "box_4_days", 0);
                lmLongtermMemoryBox4.setSummary(res.getQuantityString(R.plurals.days, num, num));
            }
            if (full || key.equals("box_5_days")) {
                final Integer num = sharedPreferences.getInt(
                        "box_5_days", 0);
                lmLongtermMemoryBox5.setSummary(res.getQuantityString(R.plurals.days, num, num));
            }
            if (full || key.equals("box_6_days")) {
                final Integer num = sharedPreferences.getInt(
                        "box_6_days", 0);
                lmLongtermMemoryBox6.setSummary(res.getQuantityString(R.plurals.days, num, num));
            }
            // Either the limit or its checkbox changing redraws the limit together with the
            // checkbox state.
            if (full || key.equals("filecards_per_day_longterm") || key.equals(
                    LM_LONGTERM_MEMORY_FC_DAY_INF)) {
                final Integer num = sharedPreferences.getInt(
                        "filecards_per_day_longterm", 0);
                // For -1, the checkbox is ticked, the picker is disabled, and the summary shows
                // the fixed count 30 instead of the stored value.
                if (num == -1) {
                    lmLongtermMemoryFCDayInf.setChecked(true);
                    lmLongtermMemoryFCDay.setEnabled(false);
                    lmLongtermMemoryFCDay.setSummary(res.getQuantityString(R.plurals.filecards, 30, 30));
                }
                else {
                    lmLongtermMemoryFCDayInf.setChecked(false);
                    lmLongtermMemoryFCDay.setEnabled(true);
                    // Any other value, including 0 for a missing key, re-enables the picker and
                    // shows that value.
                    lmLongtermMemoryFCDay.setSummary(res.getQuantityString(R.plurals.filecards, num, num));
                }
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
            final String key) {
        // A single-key change only redraws the summaries tied to that key, unless the ascending
        // check forces a full redraw.
        updateSummary(false, sharedPreferences, key);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Any caller asking this activity for shared preferences receives bySharedPref, whatever
        // name and mode it passes.
        return bySharedPref;
    }

    @Override
    protected void onPause() {
        // This flag is set on every pause, even when nothing was edited.
        MeltaVex2.listActivityState().setFilecardChanged(true);
        // The state handler is notified before super.onPause here, but after super.onResume below.
        ActivityStateHandler.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStateHandler.onResume(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the logo menu before the default menu handling runs.
        getMenuInflater().inflate(R.menu.menu_logo, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
