package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.meltavex.meltavex2.MeltaVex2;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalRestServer;

/** Starts the server replacement on 127.0.0.1 and points the app's SERVER_URL setting at it. */
final class CloudTestSupport {

    private CloudTestSupport() {
    }

    static LocalRestServer startServer() throws Exception {
        LocalRestServer server = LocalRestServer.start(0);
        pointAppAt(server);
        return server;
    }

    static void pointAppAt(LocalRestServer server) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                .edit().putString(BYRESTConnector.SERVER_URL_KEY, server.baseUrl()).commit();
    }

    /** Registers through the registration service as the register screen does; waits for its answer. */
    static BYRegistrationService.RegistrationResult register(String username, String password, boolean anonymous)
            throws Exception {
        AtomicReference<BYRegistrationService.RegistrationResult> result = new AtomicReference<>();
        new BYRegistrationService(RuntimeEnvironment.getApplication())
                .registerAsynchronous((r, message) -> result.set(r), username, password, anonymous, false);
        return await(result);
    }

    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no answer", result.get() != null);
        return result.get();
    }
}
