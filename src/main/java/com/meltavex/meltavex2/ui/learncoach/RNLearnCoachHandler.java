/*
 * A native module exposed to JavaScript as RNLearnCoachHandler, which lets the learn-coach JS app
 * start a learning session and hand coach and slot JSON to LearnSlotHandler for alarm scheduling.
 * It also reads and writes the per-coach notification switch and reports notification permission,
 * the Firebase instance token and a session cookie. Results go back through Promises, and getBYSSO
 * and getRegistrationToken finish asynchronously.
 */
package com.meltavex.meltavex2.ui.learncoach;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.core.app.NotificationManagerCompat;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.model.LearnMethod;
import com.meltavex.meltavex2.model.learncoach.LearnCoach;
import com.meltavex.meltavex2.model.learncoach.LearnSlot;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.BYLearningActivity;
import com.facebook.FacebookSdk;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RNLearnCoachHandler extends ReactContextBaseJavaModule {
    public static final String LEARNSLOT_CATEGORY = "LEARNSLOT_CATEGORY";
    /**
     * Kept so startLearning can launch the learning activity from the React application context.
     */
    private final ReactApplicationContext reactContext;

    public RNLearnCoachHandler(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "RNLearnCoachHandler";
    }

    @ReactMethod
    public void startLearning(ReadableArray lessonCloudIds) throws Exception {
        // JS numbers arrive as Double in toArrayList, so they are converted to longs before the
        // session starts.
        List<Long> longList = convertObjectListToLongList(lessonCloudIds.toArrayList());
        BYLearningActivity.startLearning(reactContext, longList, LearnMethod.POWER);
    }

    @ReactMethod
    public void scheduleNotifications(String learnCoaches, String learnSlots){
        Gson gson = new Gson();
        // If the JSON arrives wrapped in one pair of quotes, the regex drops the quote at each end
        // before parsing, so a quoted array string becomes the bare array.
        LearnCoach[] learnCoachObjects = gson.fromJson(learnCoaches.replaceAll("^\"|\"$", ""), LearnCoach[].class);

        LearnSlot[] learnSlotObjects = gson.fromJson(learnSlots.replaceAll("^\"|\"$", ""), LearnSlot[].class);

        // Unlike createNotificationsForLearnSlots, no coach is cleared first; each active slot's
        // stored date list is overwritten, and alarms for the same slot and day are replaced.
        LearnSlotHandler.scheduleLearnSlotsNotification(learnSlotObjects, learnCoachObjects);
    }

    @ReactMethod
    public void getIsNotificationActive(String learnCoachUuid, Promise promise) {
        SharedPreferencesUtil sharedPrefs = new SharedPreferencesUtil(FacebookSdk.getApplicationContext());
        Boolean isNotificationActive = sharedPrefs.getIsNotificationActiveForLearnCoach(learnCoachUuid);
        // Unboxes the stored value so JS receives a plain boolean.
        promise.resolve(isNotificationActive.booleanValue());
    }

    @ReactMethod
    public void setIsNotificationActive(String learnCoachUuid, Boolean isActive, Promise promise) {
        SharedPreferencesUtil sharedPrefs = new SharedPreferencesUtil(FacebookSdk.getApplicationContext());
        sharedPrefs.setIsNotificationActiveForLearnCoach(learnCoachUuid, isActive);
        promise.resolve(null);
    }

    /**
     * Used with a coach uuid as key to tell an unset switch from one turned off; the scheduler
     * skips a coach only when the key exists and the switch is off.
     */
    @ReactMethod
    public void isKeyPresentInUserDefaults(String key, Promise promise) {
        SharedPreferencesUtil sharedPrefs = new SharedPreferencesUtil(FacebookSdk.getApplicationContext());
        Boolean isKeyPresent = sharedPrefs.isKeyPresent(key);
        promise.resolve(isKeyPresent.booleanValue());
    }

    @ReactMethod
    public void hasPermission(Promise promise) {
        // Reports the app-wide notification switch from the system, not the per-coach setting.
        promise.resolve(NotificationManagerCompat.from(MeltaVex2.applicationContext).areNotificationsEnabled());
    }

    @ReactMethod
    public void getRegistrationToken(Promise promise){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure the promise is rejected with only a message; on success it
                        // resolves with the token string.
                        if (!task.isSuccessful()) {
                            promise.reject("getToken not successfull");
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        promise.resolve(token);
                    }
                });
    }

    @ReactMethod
    public void getBYSSO(Promise promise) {
        MeltaVex2.dataManager().getUserDAO().loadUser();

        // The cookie request runs in the background, and a failed request resolves with "".
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Void... voids) {
                final BYRESTConnector restConnector = BYRESTConnector.getInstance(MeltaVex2.applicationContext);

                BYUser byUser = MeltaVex2.dataManager().getUserDAO().loadUser();
                String cookie = "";
                try {
                    cookie = restConnector.requestCookie(byUser.getUsername());
                } catch (Exception ignored) {
                }
                return cookie;
            }

            @Override
            protected void onPostExecute(String cookie) {
                promise.resolve(cookie);
            }
        }.execute();

        // new Handler() binds to the calling thread's Looper, so this method needs a thread that
        // has one.
        Handler handler = new Handler();

        // give up on the cookie request after a timeout
        handler.postDelayed(() -> {
            // After 4000 ms a request that is still running is cancelled and resolved with "". A
            // cancelled task skips onPostExecute, so the promise is not resolved twice, and a task
            // that has already finished is no longer RUNNING.
            if (task.getStatus()== AsyncTask.Status.RUNNING) {
                task.cancel(true);
                promise.resolve("");
            }
        }, 4000);
    }

    private List<Long> convertObjectListToLongList(List<Object> objectList) {
        List<Long> longList = new ArrayList<>();
        // The unchecked cast holds only if every element is a Double; any other element throws
        // when the loop reads it. For example, 42.0 becomes 42.
        List<Double> doubles = (List<Double>) (List<?>) objectList;
        for (Double dbl : doubles) {
            longList.add(dbl.longValue());
        }
        return longList;
    }
}
