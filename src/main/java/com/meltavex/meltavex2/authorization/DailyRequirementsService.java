/*
 * Runs once-per-calendar-day upkeep for the stored user, gated by a date string kept in shared
 * preferences. doDailyRequirements compares that stored day with today's. When they differ and a
 * user is stored, it records the new day, checks the user's roles, sends an activity signal on a
 * background thread and disables expired filecards.
 */
package com.meltavex.meltavex2.authorization;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.cloud.BYLoginService;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;
import com.meltavex.meltavex2.ui.BYLoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DailyRequirementsService {

    public static void doDailyRequirements(Activity activity) throws Exception {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
        String aliveSignal = sharedPreferencesUtil.getAliveSignal();
        String nowDay = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // The stored value is compared as an exact dd-MM-yyyy string, so any change of day,
        // forward or back, triggers the work. With no stored value, as on a first run, it always
        // runs.
        if(aliveSignal == null || !aliveSignal.equals(nowDay)){
            BYUser byUser = MeltaVex2.dataManager().getUserDAO().loadUser();
            if(byUser != null){
                // Recording the day before the three steps means a failure in them is not retried
                // until the next day. With no stored user nothing is recorded, so the check
                // repeats on every call.
                sharedPreferencesUtil.setAliveSignal(nowDay);
                checkUserRole(activity);
                sendActivitySignal(activity, byUser);
                MeltaVex2.dataManager().getFilecardDAO().disableExpiredFilecards();
            }
        }
    }

    private static void checkUserRole(Activity activity) {
        BYUserDAO userDAO = MeltaVex2.dataManager().getUserDAO();
        List<BYAuthority> authorities = userDAO.loadAllCurrentlyValidUserRoles();
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(MeltaVex2.applicationContext);
        boolean initialSyncDone = sharedPreferencesUtil.hasInitialSyncSucceeded();
        // The dialog appears only when no ROLE_USER authority is currently valid, the first sync
        // has succeeded and the caller is not already the login screen. Deleting the password
        // forces a fresh login.
        if (!hasValidUserRole(authorities) && initialSyncDone && !(activity instanceof BYLoginActivity)) {
            Log.d("BYSynchronizerService", "Delete Password");
            userDAO.deletePassword();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.error)
                    .setMessage(R.string.error_user_role_expired)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        Intent intent = new Intent(activity, BYLoginActivity.class);
                        // The login screen opens with the stored username prefilled and flagged as
                        // a failed login, with request code 1 for the result.
                        intent.putExtra("CMD_LOGIN_USERNAME_KEY", userDAO.loadUser().getUsername());
                        intent.putExtra("CMD_PREVIOUS_LOGIN_FAILED", true);
                        activity.startActivityForResult(intent, 1);
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Matches ROLE_USER case-insensitively; an empty list yields false.
     */
    private static boolean hasValidUserRole(List<BYAuthority> authorities) {
        for (BYAuthority authority : authorities) {
            if (authority.getAuthority().equalsIgnoreCase("ROLE_USER")) {
                return true;
            }
        }
        return false;
    }

    private static void sendActivitySignal(Activity activity, BYUser user){
        BYRESTConnector connector = BYRESTConnector.getInstance(activity);
        final BYLoginService loginService = new BYLoginService(connector, activity);
        // Only the network call runs off the caller's thread; the connector and service are built
        // on it, and nothing waits for the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loginService.sendActivitySignal(user);
            }
        }).start();
    }
}
