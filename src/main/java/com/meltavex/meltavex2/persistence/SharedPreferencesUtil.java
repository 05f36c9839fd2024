package com.meltavex.meltavex2.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltavex.meltavex2.model.BYFilecardRepresentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's state kept in the app-wide preferences file (named after the package, the file that
 * other code reads and writes directly): sync progress and outcome, the login kind, the card zoom,
 * the exam queue and the learn coach's notifications.
 */
public class SharedPreferencesUtil {

    public static final String INITIAL_SYNC_SUCCEEDED = "initialSyncSucceeded";
    public static final String ANONYMOUS_LOGIN = "anonymouse_login";
    public static final String IS_SSO_LOGIN = "is_sso_login";
    public static final String FILECARD_ZOOM = "filecard_zoom";
    public static final String AUTOSYNC_WLAN = "autosync_wlan";
    private static final String OVERALL_PROGRESS_MAX = "overallProgressMax";
    private static final String OVERALL_PROGRESS = "overallProgress";
    private static final String DETAIL_PROGRESS = "detailProgress";
    private static final String ALIVE_SIGNAL = "aliveSignal";
    private static final String EXAM_QUEUE = "examQueue";
    private static final String NOTIFICATION_MAP = "learnCoachNotificationMap";

    /** The text zoom of cards, in percent, until the user sets another. */
    public static final int DEFAULT_FILECARD_ZOOM = 100;

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public SharedPreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public boolean hasInitialSyncSucceeded() {
        return preferences.getBoolean(INITIAL_SYNC_SUCCEEDED, false);
    }

    public void setInitialSyncSucceeded(boolean succeeded) {
        preferences.edit().putBoolean(INITIAL_SYNC_SUCCEEDED, succeeded).apply();
    }

    public boolean isAnonymousLogin() {
        return preferences.getBoolean(ANONYMOUS_LOGIN, false);
    }

    public void setAnonymousLogin(boolean anonymous) {
        preferences.edit().putBoolean(ANONYMOUS_LOGIN, anonymous).apply();
    }

    public boolean isSsoLogin() {
        return preferences.getBoolean(IS_SSO_LOGIN, false);
    }

    public boolean isAutosyncWlanOnly() {
        return preferences.getBoolean(AUTOSYNC_WLAN, false);
    }

    public int getOverallProgressMax() {
        return preferences.getInt(OVERALL_PROGRESS_MAX, 0);
    }

    public void setOverallProgressMax(int max) {
        preferences.edit().putInt(OVERALL_PROGRESS_MAX, max).apply();
    }

    public int getOverallProgress() {
        return preferences.getInt(OVERALL_PROGRESS, 0);
    }

    public void setOverallProgress(int progress) {
        preferences.edit().putInt(OVERALL_PROGRESS, progress).apply();
    }

    public int getDetailProgress() {
        return preferences.getInt(DETAIL_PROGRESS, 0);
    }

    public int getFilecardZoom() {
        return preferences.getInt(FILECARD_ZOOM, DEFAULT_FILECARD_ZOOM);
    }

    public void setFilecardZoom(int zoom) {
        preferences.edit().putInt(FILECARD_ZOOM, zoom).apply();
    }

    /** The day the daily checks last ran (their own format). */
    public String getAliveSignal() {
        return preferences.getString(ALIVE_SIGNAL, null);
    }

    public void setAliveSignal(String day) {
        preferences.edit().putString(ALIVE_SIGNAL, day).apply();
    }

    /** The cards of the running exam, in the order they are asked; empty when there is none. */
    public List<BYFilecardRepresentation> getExamQueue() {
        String json = preferences.getString(EXAM_QUEUE, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return gson.fromJson(json, new TypeToken<ArrayList<BYFilecardRepresentation>>() { }.getType());
    }

    public void setExamQueue(List<BYFilecardRepresentation> queue) {
        preferences.edit().putString(EXAM_QUEUE, gson.toJson(queue)).apply();
    }

    public void resetExamQueue() {
        preferences.edit().remove(EXAM_QUEUE).apply();
    }

    /** Whether the learn coach with this uuid may notify; true until the user turns it off. */
    public boolean getIsNotificationActiveForLearnCoach(String learnCoachUuid) {
        return preferences.getBoolean(learnCoachUuid, true);
    }

    public void setIsNotificationActiveForLearnCoach(String learnCoachUuid, Boolean active) {
        preferences.edit().putBoolean(learnCoachUuid, active).apply();
    }

    public Boolean isKeyPresent(String key) {
        return preferences.contains(key);
    }

    /** The learn coach's scheduled notifications, as its handler keeps them. */
    public Map<String, Map<String, ArrayList<String>>> getNotificationMap() {
        String json = preferences.getString(NOTIFICATION_MAP, null);
        if (json == null) {
            return new HashMap<>();
        }
        return gson.fromJson(json, new TypeToken<HashMap<String, HashMap<String, ArrayList<String>>>>() { }.getType());
    }

    public void setNotificationMap(Map<String, Map<String, ArrayList<String>>> map) {
        preferences.edit().putString(NOTIFICATION_MAP, gson.toJson(map)).apply();
    }
}
