/*
 * Settings screen for the long-term reminder, its time, and the newsletter subscription. onCreate
 * loads the preference XML and removes the sections that build flags or the stored user rule out.
 * It then registers itself as a change listener and fills every section once through
 * updateSummary(true, ...). Later changes refresh only the changed key. The reminder values live
 * in BYSharedPreferences, which getSharedPreferences returns, while the newsletter choice is
 * stored in the settings DAO.
 */
package com.meltavex.meltavex2.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logout.LogoutHelper;
import com.meltavex.meltavex2.model.BYSetting;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.notifications.BYNotificationCenter;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.ui.preferences.BYTimePickerPreference;
import com.meltavex.meltavex2.ui.util.BYSettingsActivity;
import com.google.android.material.snackbar.Snackbar;

public class BYNotificationsConfigActivity extends BYSettingsActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String GET_NOTIFICATIONS = "notifications_enabled";
    public static final String GET_NOTIFICATIONS_TIME = "notifications_time";
    public static final String RECEIVE_NEWSLETTER = "newsletter";

    private static final boolean OVERRIDE_HOME_AS_UP = MeltaVex2.OVERRIDE_HOME_AS_UP;

    /**
     * Returned by the getSharedPreferences override, so any getSharedPreferences call on this
     * activity reads and writes this store.
     */
    private BYSharedPreferences bySharedPref;
    private CheckBoxPreference getNotifications;
    private Context context;
    private BYTimePickerPreference getNotificationTime;
    private CheckBoxPreference receiveNewsletter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.contentview_config);
        this.context = this;

        if (OVERRIDE_HOME_AS_UP) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.abc_ic_ab_back_material);
        }

        bySharedPref = new BYSharedPreferences(this);

        // Must run before the findPreference calls, which cast the results to the types declared
        // in this XML.
        addPreferencesFromResource(R.xml.notifications_config);

        getNotifications = (CheckBoxPreference) findPreference(GET_NOTIFICATIONS);
        getNotificationTime = (BYTimePickerPreference) findPreference(GET_NOTIFICATIONS_TIME);
        receiveNewsletter = (CheckBoxPreference) findPreference(RECEIVE_NEWSLETTER);

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // The preference is only detached from the screen. The field keeps its reference, so
        // updateSummary can still set it.
        if (!canShowNewsletter()) {
            preferenceScreen.removePreference(receiveNewsletter);
        }

        if (!canShowLongTermNotification()) {
            preferenceScreen.removePreference(getNotifications);
            preferenceScreen.removePreference(getNotificationTime);
        }

        // Registered before the first fill, so later edits to the store call
        // onSharedPreferenceChanged with the edited key.
        bySharedPref.registerOnSharedPreferenceChangeListener(this);
        updateSummary(true, bySharedPref, "");

        final Context appContext = getApplicationContext();
        // Sets a process-wide default handler. From this point, an uncaught exception on any
        // thread restarts the app through LogoutHelper, and the handler remains in place after
        // this screen closes.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> LogoutHelper.restartApp(appContext));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            if (OVERRIDE_HOME_AS_UP) {
                onBackPressed();
                return true;
            } else {
                // Without the override, the home button opens the pie chart home screen and still
                // falls through to the superclass handling.
                Intent homeIntent = new Intent(this, BYHomePieChartActivity.class);
                startActivity(homeIntent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void updateSummary(boolean updateAll, SharedPreferences sharedPrefs, String key) {
        Resources resources = getResources();

        if (updateAll || key.equals(GET_NOTIFICATIONS)) {
            // An unset key counts as enabled. Each call installs a fresh change listener,
            // replacing the previous one.
            boolean isEnabled = sharedPrefs.getBoolean(GET_NOTIFICATIONS, true);
            getNotifications.setChecked(isEnabled);

            if (isEnabled) {
                checkApplicationConfigNotificationsEnabled();
            }

            getNotifications.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if ((boolean) newValue) {
                        checkApplicationConfigNotificationsEnabled();
                    }
                    return true;
                }
            });
        }

        if (updateAll || key.equals(RECEIVE_NEWSLETTER)) {
            // The choice is kept as the string "true" or "false" under the id "newsletter". A
            // missing setting counts as false, as does any other string under parseBoolean.
            BYSetting newsletterSetting = MeltaVex2.dataManager().getSettingsDAO().loadSetting("newsletter");
            boolean isNewsletterEnabled;

            if (newsletterSetting != null) {
                isNewsletterEnabled = Boolean.parseBoolean(newsletterSetting.getValue());
            } else {
                isNewsletterEnabled = false;
            }
            receiveNewsletter.setChecked(isNewsletterEnabled);

            receiveNewsletter.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String isNewsletterEnabled;
                    if ((boolean) newValue) {
                        isNewsletterEnabled = "true";
                    } else {
                        isNewsletterEnabled = "false";
                    }
                    String settingId = "newsletter";
                    // Writes straight to the DAO rather than the shared preferences. Returning
                    // true lets the checkbox take the new state.
                    MeltaVex2.dataManager().getSettingsDAO().saveValue(isNewsletterEnabled, settingId);
                    return true;
                }
            });
        }

        if (updateAll || key.equals(GET_NOTIFICATIONS_TIME)) {
            // The time is stored as hour and minute separated by a colon. Both parts are
            // zero-padded for display, so "7:5" becomes "07:05" and "14:30" stays "14:30".
            String time = sharedPrefs.getString(GET_NOTIFICATIONS_TIME, getString(R.string.default_notification_time));
            int hour = Integer.valueOf(time.split(":")[0]);
            int minutes = Integer.valueOf(time.split(":")[1]);

            String textOfTime = "";
            textOfTime += hour < 10 ? "0" + hour : "" + hour;
            textOfTime += ":";
            textOfTime += minutes < 10 ? "0" + minutes : "" + minutes;

            getNotificationTime.setSummary(textOfTime);
        }
    }

    private void checkApplicationConfigNotificationsEnabled() {
        // The snackbar appears only if the build has long-term notifications and the system
        // reports the app's "channel_1" notification channel as disabled.
        if (BuildConfig.ENABLE_LONG_TERM_NOTIFICATIONS && !BYNotificationCenter.isNotificationChannelEnabled(this, "channel_1")) {
            Snackbar.make(findViewById(R.id.configView), getString(R.string.snackbar_enable_notifications), Snackbar.LENGTH_LONG).setAction(getString(R.string.snackbar_enable_notifications_button),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            openNotificationSettingsForApp();
                        }
                    }
            ).show();
        }
    }

    private void openNotificationSettingsForApp() {
        Intent intent = new Intent();
        // From O on, the official package extra is used. Lollipop through N pass the package and
        // uid under plain extra names instead. Older releases fall back to the app's details page,
        // addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }

        startActivity(intent);
    }

    private static boolean canShowNewsletter() {
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        // Registered users only (a stored one), and only when the build enables the newsletter.
        boolean userCanShowNewsletter = user != null && !user.isAnonymous() && BuildConfig.ENABLE_NEWSLETTER;

        return userCanShowNewsletter;
    }

    private static boolean canShowLongTermNotification () {
        return BuildConfig.ENABLE_LONG_TERM_NOTIFICATIONS;
    }

    /**
     * True when at least one section would survive the removals in onCreate. Each call loads the
     * user again.
     */
    protected static boolean hasContent() {
        return (canShowNewsletter() || canShowLongTermNotification());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updateSummary(false, sharedPreferences, key);
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Name and mode are ignored, so every request gets the same BYSharedPreferences instance.
        return bySharedPref;
    }

    @Override
    protected void onPause() {
        // Marks file cards as changed for the list screen every time this screen pauses, whether
        // or not anything was edited.
        MeltaVex2.listActivityState().setFilecardChanged(true);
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
