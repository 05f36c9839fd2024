/*
 * Settings screen for six per-box probability pickers and one activation buffer size picker, all
 * backed by a BYSharedPreferences store. onCreate loads the preference layout, looks up the
 * pickers by key, registers for changes and fills every summary once. After that, each change
 * refreshes only the summary for the changed key. When the screen is paused, the store's
 * probability adjuster rescales any pending probability edits and saves them. lmRandomBoxes is
 * shared with BYProbabilityAdjuster, which takes its storage order from the map's key order.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logout.LogoutHelper;
import com.meltavex.meltavex2.ui.preferences.BYNumberPickerPreferenceActivation;
import com.meltavex.meltavex2.ui.preferences.BYNumberPickerPreferencePowerlevel;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;

import java.util.LinkedHashMap;

public class BYPowerConfigActivity extends BYSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Maps each probability key to its box number from 1 to 6. LinkedHashMap keeps insertion
     * order, so the key set iterates box_1_prob to box_6_prob, and BYProbabilityAdjuster relies on
     * that order to treat array index i as box i+1.
     */
    public static final LinkedHashMap<String, Integer> lmRandomBoxes = new LinkedHashMap<>();
    private static final boolean OVERRIDE_HOME_AS_UP = MeltaVex2.OVERRIDE_HOME_AS_UP;

    static {
        lmRandomBoxes.put("box_1_prob", 1);
        lmRandomBoxes.put("box_2_prob", 2);
        lmRandomBoxes.put("box_3_prob", 3);
        lmRandomBoxes.put("box_4_prob", 4);
        lmRandomBoxes.put("box_5_prob", 5);
        lmRandomBoxes.put("box_6_prob", 6);
    }

    private Context context;
    private BYNumberPickerPreferencePowerlevel lmRandomBox1;
    private BYNumberPickerPreferencePowerlevel lmRandomBox2;
    private BYNumberPickerPreferencePowerlevel lmRandomBox3;
    private BYNumberPickerPreferencePowerlevel lmRandomBox4;
    private BYNumberPickerPreferencePowerlevel lmRandomBox5;
    private BYNumberPickerPreferencePowerlevel lmRandomBox6;
    private BYNumberPickerPreferenceActivation lmRandomFCSession;
    private BYSharedPreferences bySharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.contentview_config);

        context = this;
        if (OVERRIDE_HOME_AS_UP) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }

        // Created before the preference resource is added, because the getSharedPreferences
        // override returns this field and would return null before it is assigned.
        bySharedPref = new BYSharedPreferences(this);
        addPreferencesFromResource(R.xml.learnmethod_power_config);

        // Each cast expects the preference XML to declare that picker type under that key; any
        // other type throws ClassCastException here.
        lmRandomBox1 = (BYNumberPickerPreferencePowerlevel) findPreference("box_1_prob");
        lmRandomBox2 = (BYNumberPickerPreferencePowerlevel) findPreference("box_2_prob");
        lmRandomBox3 = (BYNumberPickerPreferencePowerlevel) findPreference("box_3_prob");
        lmRandomBox4 = (BYNumberPickerPreferencePowerlevel) findPreference("box_4_prob");
        lmRandomBox5 = (BYNumberPickerPreferencePowerlevel) findPreference("box_5_prob");
        lmRandomBox6 = (BYNumberPickerPreferencePowerlevel) findPreference("box_6_prob");
        lmRandomFCSession = (BYNumberPickerPreferenceActivation) findPreference("activation_buffer_size");

        bySharedPref.registerOnSharedPreferenceChangeListener(this);

        // With isFirstRun true, every summary is filled and the empty key is never compared,
        // because each check short-circuits on isFirstRun.
        updateSummary(true, bySharedPref, "");

        // This replaces the handler for the whole process. From now on, an uncaught exception on
        // any thread restarts the app with the application context, and the previous handler does
        // not run.
        final Context appContext = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> LogoutHelper.restartApp(appContext));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the override flag is set, Home acts as Back and the item is consumed; otherwise it
        // starts the home chart screen and still passes the item on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            if (OVERRIDE_HOME_AS_UP) {
                onBackPressed();
                return true;
            } else {
                startActivity(new Intent(this, BYHomePieChartActivity.class));
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each probability summary is the stored integer followed by the percent string, so a stored
     * 20 shows as "20" plus that suffix, and a missing value shows as 0.
     */
    private void updateSummary(boolean isFirstRun, SharedPreferences sharedPref, String key) {

        Resources res = getResources();

        // This outer check lets keys that are not probability keys skip the six comparisons.
        if (isFirstRun || lmRandomBoxes.containsKey(key)) {

            if (isFirstRun || key.equals("box_1_prob")) {
                String minute = String.valueOf(sharedPref.getInt("box_1_prob", 0)) + getString(R.string.learnmethod_percent);
                lmRandomBox1.setSummary(minute);
            }
            if (isFirstRun || key.equals("box_2_prob")) {
                String minute = String.valueOf(sharedPref.getInt("box_2_prob", 0)) + getString(R.string.learnmethod_percent);
                lmRandomBox2.setSummary(minute);
            }
            if (isFirstRun || key.equals("box_3_prob")) {
                String minute = String.valueOf(sharedPref.getInt("box_3_prob", 0)) + getString(R.string.learnmethod_percent);
                lmRandomBox3.setSummary(minute);
            }
            if (isFirstRun || key.equals("box_4_prob")) {
                String minute = String.valueOf(sharedPref.getInt("box_4_prob", 0)) + getString(R.string.learnmethod_percent);
                lmRandomBox4.setSummary(minute);
            }
            if (isFirstRun || key.equals("box_5_prob")) {
                String minute = String.valueOf(sharedPref.getInt("box_5_prob", 0)) + getString(R.string.learnmethod_percent);
                lmRandomBox5.setSummary(minute);
            }
            if (isFirstRun || key.equals("box_6_prob")) {
                String minute = String.valueOf(sharedPref.getInt("box_6_prob", 0)) + getString(R.string.learnmethod_percent);
                lmRandomBox6.setSummary(minute);
            }

        }

        if (isFirstRun || key.equals("activation_buffer_size")) {

            if (isFirstRun || key.equals("activation_buffer_size")) {
                int val = sharedPref.getInt("activation_buffer_size", 0);

                // val is used both to pick the plural form and as the format argument, so 1
                // selects the singular wording and 5 the plural.
                lmRandomFCSession.setSummary(res.getQuantityString(R.plurals.filecards, val, val));
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // Runs for every changed key, including keys that have no picker on this screen;
        // updateSummary ignores those.
        updateSummary(false, sharedPreferences, key);
    }

    @Override
    public SharedPreferences getSharedPreferences(String prefsName, int prefsMode) {
        // Returns the same store for every name and mode, so anything that asks this activity for
        // shared preferences gets BYSharedPreferences.
        return bySharedPref;
    }

    @Override
    protected void onPause() {
        // Flags card data as changed, then commits the probability edits, which rescales them to a
        // total of 100 and saves them before the activity is paused.
        MeltaVex2.listActivityState().setFilecardChanged(true);
        bySharedPref.getProbabilityAdjuster().commitChanges();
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
        getMenuInflater().inflate(R.menu.menu_logo, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
