package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meltavex.meltavex2.MeltaVex2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import localserver.LocalRestServer;

/** Starts the server replacement on 127.0.0.1 and points the app's SERVER_URL setting at it. */
public final class CloudTestSupport {

    private CloudTestSupport() {
    }

    public static LocalRestServer startServer() throws Exception {
        LocalRestServer server = LocalRestServer.start(0);
        pointAppAt(server);
        return server;
    }

    static void pointAppAt(LocalRestServer server) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                .edit().putString(BYRESTConnector.SERVER_URL_KEY, server.baseUrl()).commit();
    }

    /** Registers through the registration service as the register screen does; waits for its answer. */
    public static BYRegistrationService.RegistrationResult register(String username, String password, boolean anonymous)
            throws Exception {
        AtomicReference<BYRegistrationService.RegistrationResult> result = new AtomicReference<>();
        new BYRegistrationService(RuntimeEnvironment.getApplication())
                .registerAsynchronous((r, message) -> result.set(r), username, password, anonymous, false);
        return await(result);
    }

    /** A sync as the app starts it: the login command while no user is stored, then the sync command. */
    public static void sync(String username, String password) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        if (MeltaVex2.dataManager().getUserDAO().loadUser() == null) {
            runCommand(new Intent(app, BYSynchronizerService.class)
                    .putExtra(BYSynchronizerService.INTENT_CMD_KEY, BYSynchronizerService.CMD_LOGIN)
                    .putExtra(BYSynchronizerService.CMD_LOGIN_USERNAME_KEY, username)
                    .putExtra(BYSynchronizerService.CMD_LOGIN_PASSWORD_KEY, password), true);
        }
        BYSynchronizerService.Service.sendCommand(app, BYSynchronizerService.CMD_START_SYNC);
        runCommand(shadowOf((Application) app).getNextStartedService(), false);
    }

    /** Runs one command of the sync service and waits until its login or sync has ended. */
    private static void runCommand(Intent command, boolean login) throws Exception {
        if (login) {
            BYSynchronizerService.Service.setLoggingIn(true);
        }
        Robolectric.buildService(BYSynchronizerService.class, command).create().startCommand(0, 1);
        waitFor(() -> !BYSynchronizerService.Service.isLoggingIn() && !BYSynchronizerService.Service.isSyncing());
    }

    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Runs the main looper until the condition holds (at most 30 s); background tasks post back to it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
