/*
 * Hosts a React Native game screen inside the app. startActivity loads the stored user, and an
 * AsyncTask fetches a session cookie for that user off the main thread while a spinner is shown.
 * onPostExecute then passes the cookie to startReactRootViewWithCookie. That method either starts
 * the JS app "mobile" with user, cookie and server URLs as initial props, or shows a blocking
 * error dialog. A failed request is passed along as the COOKIE_ERROR string rather than as an
 * exception.
 */
package com.meltavex.meltavex2.ui.game;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.RNFetchBlob.RNFetchBlobPackage;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.rnocr.RNAbstractActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.zmxv.RNSound.RNSoundPackage;

import java.util.ArrayList;
import java.util.List;

public class BrainBattleActivity extends RNAbstractActivity {

    /**
     * Sentinel returned by doInBackground when the cookie request throws. Any cookie equal to this
     * text is treated as a failure by startReactRootViewWithCookie.
     */
    private static final String COOKIE_ERROR = "error";

    @Override
    public String getJSMainModulePath() {
        return "packages/brainbattle/mobile/index";
    }

    @Override
    public String getBundleAssetName() {
        return "index.android.bundle";
    }

    @Override
    public void startActivity(ReactRootView reactRootView, ReactInstanceManager reactInstanceManager) {
        // The same stored user is loaded again in initRestConnector and in
        // startReactRootViewWithCookie. This one only supplies the username for the cookie
        // request.
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        getCookieAndStartReactRootView(user, reactRootView, reactInstanceManager);
    }

    @Override
    public List<ReactPackage> getPackages() {
        // Native modules handed to the React instance. A module the JS bundle requires must be
        // listed here.
        List<ReactPackage> packages = new ArrayList<>();
        packages.add(new RNFetchBlobPackage());
        packages.add(new RNGestureHandlerPackage());
        packages.add(new RNSoundPackage());
        packages.add(new RNLocalizePackage());
        packages.add(new ReanimatedPackage());
        packages.add(new AsyncStoragePackage());
        packages.add(new RNCWebViewPackage());
        return packages;
    }

    /**
     * Called from doInBackground, so it runs on a worker thread on each cookie request and
     * reattaches the current stored user as the connector's default user.
     */
    public BYRESTConnector initRestConnector() {
        BYRESTConnector connector = BYRESTConnector.getInstance(this);
        connector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
        return connector;
    }

    public void getCookieAndStartReactRootView(BYUser user, final ReactRootView mReactRootView, final ReactInstanceManager mReactInstanceManager) {
        AsyncTask<Void, Void, String> requestCookie = new AsyncTask<Void, Void, String>() {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(BrainBattleActivity.this);
                progressDialog.setMessage(getString(R.string.toast_not_connected_yet));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                BYRESTConnector connector = initRestConnector();
                String cookie;
                try {
                    // If user is null, the resulting NullPointerException is caught below as well,
                    // so any failure ends up as COOKIE_ERROR.
                    cookie = connector.requestCookie(user.getUsername());
                } catch (Exception e) {
                    cookie = COOKIE_ERROR;
                }
                return cookie;
            }

            @Override
            protected void onPostExecute(String cookie) {
                // The request may finish after the activity is gone. Returning early skips
                // dismissing the dialog and touching views of a destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                startReactRootViewWithCookie(cookie, mReactRootView, mReactInstanceManager);
            }
        };

        requestCookie.execute();
    }

    public void startReactRootViewWithCookie(String cookie, ReactRootView mReactRootView, ReactInstanceManager mReactInstanceManager) {
        // On success the React view becomes the content view. On failure no React view is attached
        // and only the dialog appears.
        if (!cookie.equals(COOKIE_ERROR)) {
            BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
            Bundle initialProps = new Bundle();
            initialProps.putString("userID", user.getCloudId());
            initialProps.putString("email", user.getUsername());
            initialProps.putString("bysso", cookie);
            initialProps.putBoolean("login", false);

            SharedPreferences pref = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
            String baseRestUrl = pref.getString("SERVER_URL", "https://api.example/app/REST");
            // The game websocket lives next to the REST endpoint
            String wsServerUrl = baseRestUrl.replace("https", "wss").replace("REST", "game");

            initialProps.putString("baseRestUrl", baseRestUrl);
            initialProps.putString("wsServerUrl", wsServerUrl);

            // The Bundle values become the root component's initial props; "bysso" carries the
            // cookie.
            mReactRootView.startReactApplication(mReactInstanceManager, "mobile", initialProps);
            setContentView(mReactRootView);
        } else {
            int errorMessageResId = R.string.error_not_supporting_mediatype;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.note)
                    .setMessage(errorMessageResId)
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        // The dialog is not cancelable, so OK is the only exit. It forwards a back
                        // press to the React instance manager instead of finishing the activity
                        // directly.
                        mReactInstanceManager.onBackPressed();
                    })
                    .setCancelable(false)
                    .show();
        }
    }
}
