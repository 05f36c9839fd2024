/*
 * Keeps the user's consent for analytics, crash reporting and personalized advertising in the
 * private "analyticsSettings" preferences, and pushes each change to Firebase and, when it is
 * initialized, the Facebook SDK. Each setter ANDs the user's choice with a build flag, so a build
 * with that flag off always stores and applies false. Each getter falls back to the same flag
 * until a value is stored. Preference keys come from string resources.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class BYAnalyticsPreferences {

    private static BYAnalyticsPreferences instance = null;

    private static final String ANALYTICS_PREF_FILE = "analyticsSettings";
    private final Context context;
    private final SharedPreferences mSharedPref;

    /**
     * Lazily creates one shared instance holding the application context, so passing an activity
     * does not keep that activity alive.
     */
    public static BYAnalyticsPreferences getInstance(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            instance = new BYAnalyticsPreferences(appContext);
        }
        return instance;
    }

    private BYAnalyticsPreferences(Context context) {
        this.context = context;
        mSharedPref = context.getSharedPreferences(ANALYTICS_PREF_FILE, Context.MODE_PRIVATE);
    }

    public Context getContext() {
        return context;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        boolean value = enabled && BuildConfig.ANALYTICS_ACTIVE;

        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(context.getString(R.string.analyticsCollectionEnabled), value);
        editor.apply();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setAnalyticsCollectionEnabled(value);

        // Skipped when the SDK is not yet initialized; the stored value is still written.
        if (FacebookSdk.isInitialized()) FacebookSdk.setAutoLogAppEventsEnabled(value);
    }

    public boolean isAnalyticsCollectionEnabled() {
        return mSharedPref.getBoolean(context.getString(R.string.analyticsCollectionEnabled), BuildConfig.ANALYTICS_ACTIVE);
    }


    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        boolean value = enabled && BuildConfig.CRASHLYTICS_ACTIVE;

        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(context.getString(R.string.crashlyticsCollectionEnabled), value);
        editor.apply();

        // An IllegalStateException from Crashlytics is ignored; the preference has already been
        // written above.
        try {
            // Unsent crash reports are discarded on every change, whether collection is turned on
            // or off.
            FirebaseCrashlytics.getInstance().deleteUnsentReports();
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(value);
        } catch (IllegalStateException e) {
        }
    }

    public boolean isCrashlyticsCollectionEnabled() {
        return mSharedPref.getBoolean(context.getString(R.string.crashlyticsCollectionEnabled), BuildConfig.CRASHLYTICS_ACTIVE);
    }


    public void setPersonalizedAdvertisingEnabled(boolean enabled) {
        boolean value = enabled && BuildConfig.PERSONALIZED_AD_ACTIVE;

        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(context.getString(R.string.personalizedAdvertisingEnabled), value);
        editor.apply();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // Sent as the user property string "true" or "false" rather than as a collection switch.
        firebaseAnalytics.setUserProperty("allow_personalized_ads", String.valueOf(value));

        if (FacebookSdk.isInitialized()) FacebookSdk.setAdvertiserIDCollectionEnabled(value);
    }

    public boolean isPersonalizedAdvertisingEnabled() {
        return mSharedPref.getBoolean(context.getString(R.string.personalizedAdvertisingEnabled), BuildConfig.PERSONALIZED_AD_ACTIVE);
    }

}
