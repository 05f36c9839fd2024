package com.meltavex.meltavex2.ui;

import android.content.Context;

import com.meltavex.meltavex2.cloud.BYLoginService;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYRegistrationService;
import com.meltavex.meltavex2.cloud.CloudTestSupport;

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
        server = CloudTestSupport.startServer();
        AtomicReference<BYRegistrationService.RegistrationResult> result = new AtomicReference<>();
        new BYRegistrationService(app).registerAsynchronous((r, message) -> result.set(r), username, "secret1",
                false, false);
        await(result);
        connector = BYRESTConnector.getInstance(app);
        new BYLoginService(connector, app).login(username, "secret1", true);
    }

    /** Runs the main looper until the value is set. */
    public static <T> T await(AtomicReference<T> value) throws InterruptedException {
        CloudTestSupport.waitFor(() -> value.get() != null);
        return value.get();
    }
}
