package com.meltavex.meltavex2.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYLoginService;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYRegistrationService;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalRestServer;

/**
 * The server replacement on 127.0.0.1 with the app's SERVER_URL setting pointed at it, and a user
 * registered and logged in through the app's services.
 */
public final class ServerSession {

    public final LocalRestServer server;
    public final BYRESTConnector connector;

    public ServerSession(String username) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        server = LocalRestServer.start(0);
        app.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit()
                .putString(BYRESTConnector.SERVER_URL_KEY, server.baseUrl()).commit();
        AtomicReference<BYRegistrationService.RegistrationResult> result = new AtomicReference<>();
        new BYRegistrationService(app).registerAsynchronous((r, message) -> result.set(r), username, "secret1",
                false, false);
        await(result);
        connector = BYRESTConnector.getInstance(app);
        new BYLoginService(connector, app).login(username, "secret1", true);
    }

    /** Runs the main looper until the value is set (at most 20 s). */
    public static <T> T await(AtomicReference<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", value.get() != null);
        return value.get();
    }
}
