// Stand-in for React Native's ReactInstanceManager: React Native is a host program that runs
// JavaScript bundles, and neither it nor the bundles can be had here. This keeps what the
// activities give it (bundle, module path, packages) and, when a root view
// starts, makes the React context with the native modules of every package, so the app's native
// modules can be called as JavaScript calls them. No JavaScript runs: a back press that JavaScript
// would see goes straight to the activity's default handling.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Application application;
    private final String bundleAssetName;
    private final String jsMainModulePath;
    private final List<ReactPackage> packages;
    private Activity currentActivity;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private ReactApplicationContext currentReactContext;

    ReactInstanceManager(Application application, Activity currentActivity, String bundleAssetName,
                         String jsMainModulePath, List<ReactPackage> packages) {
        this.application = application;
        this.currentActivity = currentActivity;
        this.bundleAssetName = bundleAssetName;
        this.jsMainModulePath = jsMainModulePath;
        this.packages = new ArrayList<>(packages);
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Made when the first root view starts; null before. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    void createReactContextIfNeeded() {
        if (currentReactContext != null) return;
        ReactApplicationContext context = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                context.addNativeModule(module);
            }
        }
        currentReactContext = context;
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            backBtnHandler = null;
        }
    }

    /** No JavaScript runs to take the press, so the activity's default handling gets it. */
    public void onBackPressed() {
        DefaultHardwareBackBtnHandler handler = backBtnHandler;
        if (handler == null && currentActivity instanceof DefaultHardwareBackBtnHandler) {
            handler = (DefaultHardwareBackBtnHandler) currentActivity;
        }
        if (handler != null) handler.invokeDefaultOnBackPressed();
    }

    /** The developer menu belongs to the JavaScript tooling, which is not here. */
    public void showDevOptionsDialog() {
    }

    /** None of the native modules here waits for an activity result. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public String getBundleAssetName() {
        return bundleAssetName;
    }

    public String getJSMainModulePath() {
        return jsMainModulePath;
    }
}
