/*
 * Hosts the React Native learn-coach screen on top of RNAbstractActivity. When startActivity
 * receives the root view and instance manager, it keeps the manager and listens on the local
 * broadcast manager for learn-coach and learn-slot messages. It then fetches a session cookie
 * before starting the JS app with the user id, server URL and cookie as initial props. Incoming
 * broadcasts become device events for the JS side, which can only be sent once a React context
 * exists, and the receiver is unregistered in onDestroy.
 */
package com.meltavex.meltavex2.ui.learncoach;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.rnocr.RNAbstractActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.reactcommunity.rndatetimepicker.RNDateTimePickerPackage;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.slider.ReactSliderPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class RNLearnCoachActivity extends RNAbstractActivity {

    /**
     * Set in startActivity; the broadcast handlers read its current React context, which is null
     * until the app has started.
     */
    private ReactInstanceManager reactInstanceManager;

    /**
     * Device event names emitted to JS, one for a coach message and one for a slot message.
     */
    private static final String LearnCoachEventName = "EventLearnCoach";
    private static final String LearnSlotsEventName = "EventLearnSlots";

    @Override
    public String getBundleAssetName() {
        return "indexLearncoach.android.bundle";
    }

    @Override
    public String getJSMainModulePath() {
        return "packages/learncoach/index";
    }

    /**
     * Native packages registered for the React instance; the JS bundle can call only the native
     * modules that these packages provide.
     */
    @Override
    public List<ReactPackage> getPackages() {
        List<ReactPackage> packages = new ArrayList<>();

        packages.add(new RNLearnCoachPackage());
        packages.add(new RNLocalizePackage());
        packages.add(new ReanimatedPackage());
        packages.add(new RNGestureHandlerPackage());
        packages.add(new RNDeviceInfo());
        packages.add(new ReactSliderPackage());
        packages.add(new RNDateTimePickerPackage());
        packages.add(new AsyncStoragePackage());

        return packages;
    }

    @Override
    public void startActivity(ReactRootView reactRootView, ReactInstanceManager reactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager;

        // Register to local broadcast manager to receive notifications
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("learncoach-event"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("learnslots-event"));

        // Loads the current user on the calling thread; its username is then read inside the
        // background cookie request.
        getCookieAndStartReactRootView(MeltaVex2.dataManager().getUserDAO().loadUser(), reactRootView, reactInstanceManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get the title and body extras from the broadcast
            String action = intent.getStringExtra("title");
            String learnCoachUuid = intent.getStringExtra("body");

            // The "title" extra holds the message kind: LEARNCOACH forwards the coach uuid,
            // LEARNSLOT sends an event with no payload, and any other value is ignored.
            if (action.equals("LEARNCOACH")) {
                handleLearnCoachMsg(action, learnCoachUuid);
            } else if (action.equals("LEARNSLOT")) {
                handleLearnSlotMsg();
            }
        }
    };

    private void handleLearnCoachMsg(String action, String learnCoachUuid) {
        WritableMap params = Arguments.createMap();
        // JS receives the coach uuid under "body" in the event payload.
        params.putString("body", learnCoachUuid);
        sendEvent(reactInstanceManager.getCurrentReactContext(), LearnCoachEventName, params);
    }

    private void handleLearnSlotMsg() {
        // Sent with null params, so JS gets the event name alone.
        sendEvent(reactInstanceManager.getCurrentReactContext(), LearnSlotsEventName, null);
    }

    /**
     * Emits through RCTDeviceEventEmitter, which JS receives through DeviceEventEmitter listeners.
     * Before the root view starts there is no React context, and nothing is sent.
     */
    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        if (reactContext == null) return;
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Shows a spinner, requests the cookie off the main thread, then starts the React app on the
     * main thread unless the activity was destroyed meanwhile. A failed request yields "", so the
     * view still starts.
     */
    public void getCookieAndStartReactRootView(BYUser user, ReactRootView mReactRootView, ReactInstanceManager mReactInstanceManager) {

        new AsyncTask<Void, Void, String>() {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(RNLearnCoachActivity.this);
                progressDialog.setMessage(getString(R.string.toast_not_connected_yet));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                BYRESTConnector restConnector = initRestConnector();
                String cookie = "";
                try {
                    cookie = restConnector.requestCookie(user.getUsername());
                } catch (Exception ignored) {
                }
                return cookie;
            }

            @Override
            protected void onPostExecute(String cookie) {
                // The task can finish after the activity is gone; returning early keeps it from
                // touching the dialog or setting content on a destroyed activity.
                if (isDestroyed()) return;
                if (progressDialog != null) progressDialog.dismiss();
                startReactRootViewWithCookie(cookie, mReactRootView, mReactInstanceManager);
            }
        }.execute();
    }

    public BYRESTConnector initRestConnector() {
        // Shared connector instance; the default user is set on it again before every cookie
        // request.
        BYRESTConnector restConnector = BYRESTConnector.getInstance(this);
        restConnector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
        return restConnector;
    }

    public void startReactRootViewWithCookie(String cookie, ReactRootView mReactRootView, ReactInstanceManager mReactInstanceManager) {
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        Bundle initialProps = new Bundle();
        // Initial props are passed to the JS app: the user's cloud id, the REST base from the
        // stored SERVER_URL with a built-in fallback, and the cookie under "bysso".
        initialProps.putString("userID", user.getCloudId());
        initialProps.putString("userRestString", getSharedPreferences(MeltaVex2.packageName, MODE_PRIVATE).getString("SERVER_URL", "https://service.example/app/REST"));
        initialProps.putString("bysso", cookie);

        // "learncoach" is the component name that the JS bundle has to register.
        mReactRootView.startReactApplication(mReactInstanceManager, "learncoach", initialProps);

        setContentView(mReactRootView);
    }
}
