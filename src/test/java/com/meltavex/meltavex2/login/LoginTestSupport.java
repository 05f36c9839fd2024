package com.meltavex.meltavex2.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meltavex.meltavex2.cloud.BYRegistrationService;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.cloud.CloudTestSupport;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import localserver.LocalRestServer;

/** The server replacement, the launcher, the sync service and waiting for what they answer. */
final class LoginTestSupport {

    static final String HOME = "com.meltavex.meltavex2.ui.BYHomePieChartActivity";

    private LoginTestSupport() {
    }

    static LocalRestServer startServer() throws Exception {
        return CloudTestSupport.startServer();
    }

    /** The launcher, started as Android starts it. */
    static Activity launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(BYChooseLoginActivity.class, main).setup().get();
    }

    /** Clicks a view of the activity and starts the activity that the click asks for. */
    static <T extends Activity> T clickAndStart(Activity activity, int id, Class<T> expected) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the command that the screen sent to the sync service, as Android would start the service. */
    static Intent runSyncService() {
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("no service command", command);
        assertTrue(command.getComponent().getClassName().equals(BYSynchronizerService.class.getName()));
        Robolectric.buildService(BYSynchronizerService.class, command).create().startCommand(0, 1);
        return command;
    }

    /** Waits (running the main thread) until the activity has started another one. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits (running the main thread) until a dialog with this text in its message shows. */
    static Dialog awaitDialog(String message) throws InterruptedException {
        await(() -> message.equals(dialogMessage(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of a shown dialog; its listener runs on the main thread. */
    static void clickButton(Dialog dialog, int which) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String dialogMessage(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static void await(Supplier<Boolean> condition) throws InterruptedException {
        CloudTestSupport.waitFor(condition::get);
    }

    /** Registers an account at the server as the register screen does. */
    static void register(String username, String password) throws InterruptedException {
        AtomicReference<BYRegistrationService.RegistrationResult> result = new AtomicReference<>();
        new BYRegistrationService(RuntimeEnvironment.getApplication())
                .registerAsynchronous((r, message) -> result.set(r), username, password, false, false);
        await(() -> result.get() != null);
    }
}
