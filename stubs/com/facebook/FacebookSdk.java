// Stand-in for the Facebook SDK's FacebookSdk: an analytics and sign-in service that can't be had
// here. Like the SDK, it counts as initialised once the app runs (it finds the running
// application); it keeps the switches it is given and sends nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean autoLogAppEventsEnabled = true;
    private static boolean advertiserIdCollectionEnabled = true;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return getApplicationContext() != null;
    }

    /** The running application, which the SDK's start-up hook would have been given. */
    public static Context getApplicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : ((Context) app).getApplicationContext();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static synchronized void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static synchronized void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }
}
