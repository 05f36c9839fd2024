/*
 * Drives the registration screens end to end against a local REST server. Each test opens the
 * register screen from the launcher or directly, fills the form or skips it, and taps register. It
 * then checks both the user stored in the app and the server's account table. confirmAndLogIn
 * covers the tail every successful registration shares: the welcome dialog, the login screen it
 * starts, the sync command that login sends and the jump to the home screen. setUp gives each test
 * a fresh server and tearDown stops it, so accounts made in one test never reach another.
 */
package com.meltavex.meltavex2.login;

import static com.meltavex.meltavex2.login.LoginTestSupport.HOME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;


import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.ui.BYLoginActivity;
import com.meltavex.meltavex2.ui.BYRegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalRestServer;

/** Registering from the launcher (form and "start now"), then logging in; an anonymous account made regular. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /**
     * A fresh server is started before each test; account() shows what registration left on the
     * server side.
     */
    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both consent boxes take the same flag: false leaves both unticked and true ticks both.
     */
    private static void fill(BYRegisterActivity register, String email, String password, boolean accept) {
        ((EditText) register.findViewById(R.id.emailForRegistrationEdit)).setText(email);
        ((EditText) register.findViewById(R.id.passwordForRegistrationEdit)).setText(password);
        ((CheckBox) register.findViewById(R.id.acceptAGBCheckBox)).setChecked(accept);
        ((CheckBox) register.findViewById(R.id.acceptDataSecurityCheckBox)).setChecked(accept);
    }

    /** Confirms the welcome dialog and logs in on the login screen it opens; returns the user. */
    private static BYUser confirmAndLogIn(BYRegisterActivity register) throws Exception {
        // The start-now screen has no email field, so a null lookup selects the initialize_success
        // text, while the form selects register_success_active.
        Dialog welcome = LoginTestSupport.awaitDialog(register.getString(
                register.findViewById(R.id.emailForRegistrationEdit) == null ? R.string.initialize_success
                        : R.string.register_success_active));
        LoginTestSupport.clickButton(welcome, DialogInterface.BUTTON_POSITIVE);
        // Confirming the dialog is what starts the login screen, so the next started activity is
        // read only after the positive click.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(BYLoginActivity.class.getName(), next.getComponent().getClassName());
        // the login screen logs in at once with the new account's credentials
        BYLoginActivity login = Robolectric.buildActivity(BYLoginActivity.class, next).setup().get();
        // Building the login activity with the forwarded intent triggers the login. That login
        // must start the sync service with 2 under INTENT_CMD_KEY before the home screen is
        // started.
        assertEquals(2, LoginTestSupport.runSyncService().getIntExtra("INTENT_CMD_KEY", -1));
        assertEquals(HOME, LoginTestSupport.awaitStarted(login).getComponent().getClassName());
        // Returns the user as the app persisted it after login, so callers check what was stored,
        // not what the form held.
        return MeltaVex2.dataManager().getUserDAO().loadUser();
    }

    @Test
    public void formRefusesUnacceptedTermsThenRegistersAndLogsIn() throws Exception {
        BYRegisterActivity register = LoginTestSupport.clickAndStart(LoginTestSupport.launcher(), R.id.btn_register,
                BYRegisterActivity.class);
        // The first pass has the terms unticked: the refusal dialog must appear and the server
        // must hold no account for the address.
        fill(register, "ben@mail.example", "secret1", false);
        register.findViewById(R.id.register).performClick();
        LoginTestSupport.awaitDialog(register.getString(R.string.register_agb_not_accepted));
        assertNull(server.account("ben@mail.example"));

        // The same data with both boxes ticked now goes through.
        fill(register, "ben@mail.example", "secret1", true);
        register.findViewById(R.id.register).performClick();
        BYUser user = confirmAndLogIn(register);
        assertEquals("ben@mail.example", user.getUsername());
        assertFalse(user.isAnonymous());
    }

    @Test
    public void startNowRegistersAnAnonymousAccountAndLogsIn() throws Exception {
        BYRegisterActivity register = LoginTestSupport.clickAndStart(LoginTestSupport.launcher(), R.id.btn_start_now,
                BYRegisterActivity.class);
        // No form is filled here. The start-now path creates an account on its own, and the server
        // must mark it anonymous under the generated username.
        register.findViewById(R.id.register).performClick();
        BYUser user = confirmAndLogIn(register);
        assertTrue(user.isAnonymous());
        assertTrue(server.account(user.getUsername()).anonymous);
    }

    @Test
    public void anonymousAccountBecomesRegular() throws Exception {
        BYRegisterActivity start = LoginTestSupport.clickAndStart(LoginTestSupport.launcher(), R.id.btn_start_now,
                BYRegisterActivity.class);
        start.findViewById(R.id.register).performClick();
        // The anonymous account made first is the one the second screen converts. Its generated
        // name is kept so the test can check afterwards that it is gone from the server.
        String anonymous = confirmAndLogIn(start).getUsername();

        // as the settings screen opens it for an anonymous user
        BYRegisterActivity register = Robolectric.buildActivity(BYRegisterActivity.class,
                new Intent().putExtra("anonymous_to_regular_registration", true)).setup().get();
        fill(register, "carl@mail.example", "secret1", true);
        register.findViewById(R.id.register).performClick();
        Dialog done = LoginTestSupport.awaitDialog(register.getString(R.string.renaming_success));
        LoginTestSupport.clickButton(done, DialogInterface.BUTTON_POSITIVE);
        // Confirming the renaming dialog closes the register screen, instead of going on to login
        // as the other paths do.
        assertTrue(register.isFinishing());

        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        assertEquals("carl@mail.example", user.getUsername());
        assertFalse(user.isAnonymous());
        // The conversion renames rather than copies: the local user now carries the new address
        // and is regular, and the old anonymous name has no server account left.
        assertNull(server.account(anonymous));
    }
}
