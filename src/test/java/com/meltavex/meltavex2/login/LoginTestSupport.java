package com.meltavex.meltavex2.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYRegistrationService;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.cloud.CloudTestSupport;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLoginActivity;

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

    /** Logs in on the launcher's login screen and opens the home screen that the login starts. */
    static BYHomePieChartActivity logIn(String username, String password) throws Exception {
        // these outlive the tests in this process: a sync that an earlier test's home asked for never
        // ran, and the broadcast manager hands on the application of the test that made it
        BYSynchronizerService.Service.setSyncing(false);
        java.lang.reflect.Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        BYLoginActivity login = clickAndStart(launcher(), R.id.btn_login, BYLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_edit_email)).setText(username);
        ((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
        login.findViewById(R.id.onLoginButton).performClick();
        runSyncService();
        Intent home = awaitStarted(login);
        assertTrue(home.getComponent().getClassName().equals(HOME));
        return Robolectric.buildActivity(BYHomePieChartActivity.class, home).setup().get();
    }

    /** Picks an item of the home screen's drawer; answers the screen it starts once the drawer is closed. */
    static Intent fromDrawer(BYHomePieChartActivity home, int item) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }
}
