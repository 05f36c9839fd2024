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
import android.os.Process;
import android.widget.EditText;


import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.logout.BYLogoutActivity;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.db.BYDataManager;
import com.meltavex.meltavex2.ui.BYBusinessTermsActivity;
import com.meltavex.meltavex2.ui.BYChooseLoginActivity;
import com.meltavex.meltavex2.ui.BYLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalRestServer;

/** Logout, and the app-wide state handler's daily role check. */
@RunWith(RobolectricTestRunner.class)
public class LogoutAndStateTest {

    private static BYUser storeUser(String password) {
        BYUser user = new BYUser();
        user.setUsername("anna@mail.example");
        user.setPassword(password);
        user.setAcceptedLegalVersion(1);
        MeltaVex2.dataManager().getUserDAO().saveUser(user);
        return user;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToTheLauncher() throws Exception {
        storeUser("secret1");
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setInitialSyncSucceeded(true);
        File document = new File(MeltaVex2.fileSystemDirectory, "businessTerms.html");
        new FileOutputStream(document).close();

        // as the settings screen starts it
        BYLogoutActivity logout = Robolectric.buildActivity(BYLogoutActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();

        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath(BYDataManager.DATABASE_NAME).exists());
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(document.exists());
        Intent next = shadowOf(logout).getNextStartedActivity();
        assertEquals(BYChooseLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void expiredRoleAsksForANewLogin() throws Exception {
        LocalRestServer server = LoginTestSupport.startServer();
        storeUser("secret1");
        new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).setInitialSyncSucceeded(true);

        BYBusinessTermsActivity screen = Robolectric.buildActivity(BYBusinessTermsActivity.class).setup().get();
        Dialog dialog = LoginTestSupport.awaitDialog(screen.getString(R.string.error_user_role_expired));
        LoginTestSupport.clickButton(dialog, DialogInterface.BUTTON_POSITIVE);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(BYLoginActivity.class.getName(), next.getComponent().getClassName());
        BYLoginActivity login = Robolectric.buildActivity(BYLoginActivity.class, next).setup().get();
        assertEquals("anna@mail.example", ((EditText) login.findViewById(R.id.login_edit_email)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_edit_password)).getText().toString());
        assertTrue(shadowOf(login).getNextStartedActivity() == null);
        server.stop();
    }
}
