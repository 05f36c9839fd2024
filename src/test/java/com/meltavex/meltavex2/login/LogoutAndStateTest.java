/*
 * Tests logout from the settings screen and the daily role check that runs when home starts. Each
 * test starts its own server and registers the account itself, then logs in and runs home's first
 * sync to its end. The logout test checks that the database, the preferences and the files
 * directory are all gone. It then starts the application again and checks that a new login and
 * sync bring back the data uploaded earlier. The role test clears the alive signal to make the
 * next start run the check: first with an expired role, which sends the user to login, and then
 * with a renewed role.
 */
package com.meltavex.meltavex2.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logout.BYLogoutActivity;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.model.BYCategory;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.settings.SettingsRows;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;
import com.meltavex.meltavex2.ui.BYConfigActivity;
import com.meltavex.meltavex2.ui.BYHomePieChartActivity;
import com.meltavex.meltavex2.ui.BYLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import localserver.LocalRestServer;

/** Logout, and the app-wide state handler's daily role check. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndStateTest {

    /**
     * The app's own preferences file, the one that logout must leave empty.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
    }

    @Test
    public void logoutFromSettingsDeletesTheDataAndLoginBringsItBack() throws Exception {
        // There is no setUp here; each test starts and stops its own server.
        LocalRestServer server = LoginTestSupport.startServer();
        LoginTestSupport.register("anna@mail.example", "secret1");
        BYHomePieChartActivity home = LoginTestSupport.logIn("anna@mail.example", "secret1");
        BYCategory biology = new BYCategory();
        biology.setName("Biology");
        // Marking the category as changed makes the first sync upload it, which the server row
        // count below then shows.
        biology.setChanged(true);
        MeltaVex2.dataManager().getCategoryDAO().saveCategory(biology);
        // the first sync, which home asked for
        LoginTestSupport.runSyncService();
        // The test waits for the sync to end, so the server holds the category before logout
        // deletes the local copy.
        LoginTestSupport.await(() -> !BYSynchronizerService.Service.isSyncing());
        assertEquals(1, server.account("anna@mail.example").rows("Category").size());

        BYConfigActivity settings = Robolectric.buildActivity(BYConfigActivity.class,
                LoginTestSupport.fromDrawer(home, R.id.menu_settings)).setup().get();
        // Logout asks for confirmation first, and the positive button then queues the logout
        // command for the sync service.
        SettingsRows.click(settings, BYConfigActivity.LOGOUT);
        LoginTestSupport.clickButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        LoginTestSupport.runSyncService();
        // Settings starts the logout screen only after the service has handled the command.
        BYLogoutActivity logout = Robolectric.buildActivity(BYLogoutActivity.class,
                LoginTestSupport.awaitStarted(settings)).setup().get();

        assertEquals(BYChooseLoginActivity.class.getName(),
                shadowOf(logout).getNextStartedActivity().getComponent().getClassName());
        // Logout deletes the database file, empties the preferences and clears the files
        // directory, as the next three checks show.
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath(BYDataManager.DATABASE_NAME).exists());
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(0, MeltaVex2.fileSystemDirectory.list().length);

        // the logout ended the process: the app starts anew, and the user logs in again
        RuntimeEnvironment.getApplication().onCreate();
        // The server URL is written again because logout wiped the preferences that held it.
        prefs().edit().putString(BYRESTConnector.SERVER_URL_KEY, server.baseUrl()).commit();
        assertTrue(MeltaVex2.dataManager().getCategoryDAO().loadCategories(true).isEmpty());
        LoginTestSupport.logIn("anna@mail.example", "secret1");
        LoginTestSupport.runSyncService();
        // The categories come back only from the server, through the sync after the new login.
        LoginTestSupport.await(() -> MeltaVex2.dataManager().getCategoryDAO().loadCategories(true).size() == 1);
        assertEquals("Biology", MeltaVex2.dataManager().getCategoryDAO().loadCategories(true).get(0).getName());
        server.stop();
    }

    @Test
    public void expiredRoleOnTheServerIsRefusedAndARenewedOneAccepted() throws Exception {
        LocalRestServer server = LoginTestSupport.startServer();
        LoginTestSupport.register("anna@mail.example", "secret1");
        // The role expired one second ago, so the login still succeeds but the daily check that
        // follows refuses it.
        server.setRole("anna@mail.example", "ROLE_USER", System.currentTimeMillis() - 1000);
        BYHomePieChartActivity home = LoginTestSupport.logIn("anna@mail.example", "secret1");
        LoginTestSupport.runSyncService();
        LoginTestSupport.await(() -> !BYSynchronizerService.Service.isSyncing());
        // the next day
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setAliveSignal(null);
        BYHomePieChartActivity restarted = Robolectric.buildActivity(BYHomePieChartActivity.class, home.getIntent())
                .setup().get();

        // The expired-role dialog leads back to the login screen.
        Dialog dialog = LoginTestSupport.awaitDialog(home.getString(R.string.error_user_role_expired));
        LoginTestSupport.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        BYLoginActivity login = Robolectric.buildActivity(BYLoginActivity.class,
                shadowOf(restarted).getNextStartedActivity()).setup().get();
        // The e-mail is filled in again, but the password is not.
        assertEquals("anna@mail.example", ((EditText) login.findViewById(R.id.login_edit_email)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_edit_password)).getText().toString());

        // The role is renewed on the server before the user logs in again.
        server.setRole("anna@mail.example", "ROLE_USER", Long.MAX_VALUE);
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("secret1");
        login.findViewById(R.id.onLoginButton).performClick();
        LoginTestSupport.runSyncService();
        Intent again = LoginTestSupport.awaitStarted(login);
        // the next day's check lets the user in
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setAliveSignal(null);
        // This start of home runs the daily check with the renewed role.
        Robolectric.buildActivity(BYHomePieChartActivity.class, again).setup();
        // The user stored after that check still holds the password, so the renewed role was
        // accepted.
        assertEquals("secret1", MeltaVex2.dataManager().getUserDAO().loadUser().getPassword());
        server.stop();
    }
}
