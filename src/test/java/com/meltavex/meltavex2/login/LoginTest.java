/*
 * Tests logging in from the launcher with e-mail and password: success, a wrong password,
 * maintenance mode, password recovery, the bug report mail, a cold start with a stored account and
 * a right granted on the server. Each test gets a fresh local server and one registered account
 * from setUp, and tearDown stops that server. Most tests fill the form through loginScreen, click,
 * and then run the queued sync-service command by hand, since a click only queues it. The tests
 * then wait for the activity or dialog that the service's answer produces.
 */
package com.meltavex.meltavex2.login;

import static com.meltavex.meltavex2.login.LoginTestSupport.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;


import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLoginActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalRestServer;

/** Logging in from the launcher with e-mail and password, its refusals and the password recovery. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Replaced for every test by setUp, so server-side counters such as passwordRecoveries start
     * at zero.
     */
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.startServer();
        LoginTestSupport.register("anna@mail.example", "secret1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reaches the login screen through the launcher's login button, as a user would, and fills in
     * the fields without submitting.
     */
    private BYLoginActivity loginScreen(String email, String password) {
        BYLoginActivity login = LoginTestSupport.clickAndStart(LoginTestSupport.launcher(), R.id.btn_login,
                BYLoginActivity.class);
        ((EditText) login.findViewById(R.id.login_edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_edit_password)).setText(password);
        return login;
    }

    @Test
    public void loginReachesHomeOnceAndStoresTheUser() throws Exception {
        BYLoginActivity login = loginScreen("anna@mail.example", "secret1");
        login.findViewById(R.id.onLoginButton).performClick();

        Intent command = LoginTestSupport.runSyncService();
        // The password login sends command 2 under INTENT_CMD_KEY, together with the typed
        // username.
        assertEquals(2, command.getIntExtra("INTENT_CMD_KEY", -1));
        assertEquals("anna@mail.example", command.getStringExtra("CMD_LOGIN_USERNAME_KEY"));

        assertEquals(HOME, LoginTestSupport.awaitStarted(login).getComponent().getClassName());
        // The login screen finishes after it starts home, so Back does not lead to it again.
        assertTrue(login.isFinishing());
        // the 512 broadcast reaches one receiver: home opens once
        assertNull(shadowOf(login).getNextStartedActivity());
        // The stored user keeps both the username and the password, which the cold-start test
        // later relies on.
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        assertEquals("anna@mail.example", user.getUsername());
        assertEquals("secret1", user.getPassword());
    }

    @Test
    public void wrongPasswordShowsLoginFailedAndLeadsBackToLogin() throws Exception {
        BYLoginActivity login = loginScreen("anna@mail.example", "wrong!");
        login.findViewById(R.id.onLoginButton).performClick();
        LoginTestSupport.runSyncService();

        Dialog dialog = LoginTestSupport.awaitDialog(login.getString(R.string.error_login_failed));
        // A refused login stores no user.
        assertNull(MeltaVex2.dataManager().getUserDAO().loadUser());
        LoginTestSupport.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // Confirming the error restarts the login screen and marks the previous attempt as failed.
        Intent again = shadowOf(login).getNextStartedActivity();
        assertEquals(BYLoginActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(again.getBooleanExtra("CMD_PREVIOUS_LOGIN_FAILED", false));
        // Only the new-task and clear-task bits are compared, so other flags on the intent do not
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                again.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void maintenanceModeShowsItsMessage() throws Exception {
        // In maintenance mode the server refuses the login, and the app shows the maintenance
        // message instead of the failed-login one.
        server.maintenance = true;
        BYLoginActivity login = loginScreen("anna@mail.example", "secret1");
        login.findViewById(R.id.onLoginButton).performClick();
        LoginTestSupport.runSyncService();

        LoginTestSupport.awaitDialog(login.getString(R.string.error_precall_service_message));
        assertNull(MeltaVex2.dataManager().getUserDAO().loadUser());
    }

    @Test
    public void passwordRecoveryNeedsAnEmailAndSendsItsRequest() throws Exception {
        // Both fields are empty, so the first recovery attempt must stop at the empty-email
        // message.
        BYLoginActivity login = loginScreen("", "");
        login.findViewById(R.id.passwordForgot).performClick();
        LoginTestSupport.awaitDialog(login.getString(R.string.email_empty));

        ((EditText) login.findViewById(R.id.login_edit_email)).setText("anna@mail.example");
        login.findViewById(R.id.passwordForgot).performClick();
        Dialog confirm = LoginTestSupport.awaitDialog(login.getString(R.string.password_reset_confirmation));
        // Nothing reaches the server before the confirmation dialog is accepted.
        assertEquals(0, server.account("anna@mail.example").passwordRecoveries);
        LoginTestSupport.clickButton(confirm, DialogInterface.BUTTON_POSITIVE);

        LoginTestSupport.awaitDialog(login.getString(R.string.email_sent_password_reset));
        // Exactly one recovery request arrives after the confirmation.
        assertEquals(1, server.account("anna@mail.example").passwordRecoveries);
    }

    @Test
    public void bugReportMailNamesTheTypedUser() throws Exception {
        // FileProvider keeps the files folder of the first test run in this JVM; each test has its own
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, hence the reflection; clearing it makes FileProvider
        // read its roots again for this test.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        BYLoginActivity login = loginScreen("anna@mail.example", "");
        // Reporting a bug needs no login, only the text typed into the form.
        shadowOf(login).clickMenuItem(R.id.action_bug_report);
        Intent chooser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent, which is read from EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(login.getString(R.string.subject_login_bug), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User: anna@mail.example"));
    }

    @Test
    public void coldStartWithAStoredAccountGoesHomeThroughTheLoginScreen() throws Exception {
        // A first login stores the account, which the launcher then finds on the cold start below.
        BYLoginActivity first = loginScreen("anna@mail.example", "secret1");
        first.findViewById(R.id.onLoginButton).performClick();
        LoginTestSupport.runSyncService();
        LoginTestSupport.awaitStarted(first);

        Activity launcher = LoginTestSupport.launcher();
        // With a stored account, the launcher shows no login button and forwards to the login
        // screen at once.
        assertNull(launcher.findViewById(R.id.btn_login));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BYLoginActivity.class.getName(), next.getComponent().getClassName());
        BYLoginActivity again = Robolectric.buildActivity(BYLoginActivity.class, next).setup().get();
        // The login screen goes straight to home with the stored account.
        assertEquals(HOME, shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // No service command is started, so no new login request is sent.
        assertNull(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void rightGrantedOnTheServerShowsItsDrawerItemRightAfterLogin() throws Exception {
        // The feature is granted until Long.MAX_VALUE, so it does not run out during the test.
        server.grantFeature("anna@mail.example", "LEARNCOACH", Long.MAX_VALUE);
        BYHomePieChartActivity home = LoginTestSupport.logIn("anna@mail.example", "secret1");
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        // The item is visible on the first home screen after login, with no extra sync needed.
        assertTrue(drawer.getMenu().findItem(R.id.menu_learncoach).isVisible());
    }
}
