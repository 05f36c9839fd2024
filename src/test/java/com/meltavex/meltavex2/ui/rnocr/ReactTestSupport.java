package com.meltavex.meltavex2.ui.rnocr;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.meltavex.meltavex2.cloud.BYLoginService;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYRegistrationService;
import com.meltavex.meltavex2.cloud.CloudTestSupport;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localserver.LocalRestServer;

/**
 * For the React Native screens' tests: the server replacement with a logged-in user, and what a
 * started screen hands React Native (its root view and instance manager).
 */
public final class ReactTestSupport {

    private ReactTestSupport() {
    }

    /** Starts the server on 127.0.0.1, points SERVER_URL at it, registers and logs in the user. */
    public static LocalRestServer startServerWithUser(String username, String password) throws Exception {
        LocalRestServer server = CloudTestSupport.startServer();
        Context app = RuntimeEnvironment.getApplication();
        AtomicReference<BYRegistrationService.RegistrationResult> result = new AtomicReference<>();
        new BYRegistrationService(app).registerAsynchronous((r, m) -> result.set(r), username, password, false, false);
        waitFor(() -> result.get() != null);
        new BYLoginService(BYRESTConnector.getInstance(app), app).login(username, password, true);
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        CloudTestSupport.waitFor(condition);
    }

    /** The React root view the screen shows, or null before it started. */
    public static ReactRootView rootView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildCount() > 0 && content.getChildAt(0) instanceof ReactRootView
                ? (ReactRootView) content.getChildAt(0) : null;
    }

    public static ReactInstanceManager instanceManager(RNAbstractActivity activity) throws Exception {
        Field field = RNAbstractActivity.class.getDeclaredField("mReactInstanceManager");
        field.setAccessible(true);
        return (ReactInstanceManager) field.get(activity);
    }
}
