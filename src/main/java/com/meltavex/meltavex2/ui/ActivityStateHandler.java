/*
 * Tracks the foreground activity in static state and turns local "updateBroadcast" intents from
 * the sync service into progress dialogs, alert dialogs and navigation. onResume stores the
 * activity, builds the sync and login progress dialogs, registers the receiver, runs the daily
 * requirements and replays queued messages on the home screen. onPause reverses this: it
 * unregisters the receiver, dismisses and drops both dialogs and clears the activity. Calls must
 * come in resume/pause pairs, because the receiver and updateSyncDialog use the dialogs built in
 * onResume. Both calls also keep a running total of foreground time in shared preferences.
 */
package com.meltavex.meltavex2.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.DailyRequirementsService;
import com.meltavex.meltavex2.cloud.BYSynchronizerService;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.logout.BYLogoutActivity;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.ui.dialog.BYAcceptLegalsDialog;
import com.meltavex.meltavex2.ui.dialog.BYProgressDialog;
import com.meltavex.meltavex2.ui.util.BYBugReportUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class ActivityStateHandler {

    private static final String TAG = ActivityStateHandler.class.getSimpleName();

    /**
     * Shared-preference key for the time the current foreground span began; 0 means no span is
     * open.
     */
    public final static String startUsageTime = "startUsageTime";
    /**
     * Shared-preference key for the total foreground time in milliseconds, summed over all spans.
     */
    public final static String fullUsageTime = "fullUsageTime";

    /**
     * The resumed activity, or null between onPause and the next onResume; every dialog and
     * started activity in handleMsg uses it.
     */
    private static Activity activity;
    private static ProgressDialog syncProgressDialog;
    private static ProgressDialog loginProgressDialog;
    /**
     * One static instance, so the object that onPause unregisters is the same one that onResume
     * registered.
     */
    private static BroadcastReceiver receiver = new ActivityStateHandlerBroadcastReceiver();
    /**
     * Message codes held back during a background sync until the home screen resumes; being a set,
     * a code received twice is shown once.
     */
    private static Set<Integer> msgToShow = new HashSet<>();

    /**
     * Runs for each local "updateBroadcast" while a resumed activity has it registered: it
     * refreshes the progress dialogs, shows or queues the message, and completes or aborts a
     * pending logout on the config screen.
     */
    private final static class ActivityStateHandlerBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The progress dialogs exist only while an activity is resumed, so the refresh is
            // skipped once activity has been cleared.
            if (activity != null) {
                updateSyncDialog(context);
            }

            // A broadcast with no code yields -1, which no branch in handleMsg matches, so nothing
            // is shown.
            int msg = intent.getIntExtra("INTENT_MSG_KEY", -1);
            String additionalMsg = intent.getStringExtra("INTENT_ADDITIONAL_MSG_KEY");

            // messages of a background sync are queued until the home screen is resumed
            if (activity instanceof BYHomePieChartActivity || !BYSynchronizerService.Service.getBackgroundSync()) {
                handleMsg(msg, additionalMsg);
            } else {
                msgToShow.add(msg);
            }

            // While the config screen waits for a logout, 256 and 153 (logged as sync succeeded
            // and quietly succeeded) open the logout screen; the listed failure codes clear the
            // flag and show the config screen's sync error instead.
            if (activity instanceof BYConfigActivity && ((BYConfigActivity) activity).isLogoutRunning()) {
                if (msg == 256 || msg == 153) {
                    ((BYConfigActivity) activity).setIsLogoutRunning(false);
                    Intent activityIntent = new Intent(activity, BYLogoutActivity.class);
                    // The intent is started from the receiver's context, not from an activity, so
                    // NEW_TASK is set; CLEAR_TOP drops screens above an existing logout screen.
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(activityIntent);
                }
                if (msg == 288 || msg == 518 || msg == 521 || msg == 533 || msg == 532) {
                    ((BYConfigActivity) activity).setIsLogoutRunning(false);
                    ((BYConfigActivity) activity).alertErrorSync();
                }
            }
        }
    }

    /**
     * Called when an activity comes to the foreground. The order matters: the dialogs must exist
     * before the receiver is registered and before updateSyncDialog runs.
     */
    public static void onResume(Activity activity) {

        // Opens a usage span unless one is already open.
        setAppUsageStartTime();

        Log.d(TAG, "RESUME " + activity.getClass().getSimpleName());

        ActivityStateHandler.activity = activity;
        // The dialogs are bound to this activity's window, so they are rebuilt on each resume
        // instead of being reused across activities.
        ActivityStateHandler.syncProgressDialog = new BYProgressDialog(ActivityStateHandler.activity, ActivityStateHandler.activity.getString(R.string.synchronize), false, 1);
        ActivityStateHandler.loginProgressDialog = new BYProgressDialog(ActivityStateHandler.activity, activity.getString(R.string.login), false, 0);

        // Only local broadcasts with the "updateBroadcast" action reach the receiver, and only
        // until onPause unregisters it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(ActivityStateHandler.receiver, new IntentFilter("updateBroadcast"));

        // Any exception from the daily requirements is printed and swallowed so that resuming
        // continues.
        try {
            DailyRequirementsService.doDailyRequirements(ActivityStateHandler.activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Brings the dialogs in line with a sync or login that may have started while no activity
        // was resumed.
        updateSyncDialog(activity);

        // Queued codes are replayed only on the home screen, in set order rather than arrival
        // order, and without their additional text, so a queued 534 shows no detail in
        // parentheses.
        if (ActivityStateHandler.activity instanceof BYHomePieChartActivity) {
            Iterator<Integer> it = msgToShow.iterator();
            while (it.hasNext()) {
                handleMsg(it.next(), null);
            }
            msgToShow.clear();
        }
    }

    /**
     * Called when an activity leaves the foreground; it closes the usage span and undoes what
     * onResume set up.
     */
    public static void onPause(Activity activity) {

        setAppUsageTime();

        Log.d(TAG, "PAUSE " + activity.getClass().getSimpleName());

        // Unregistering first stops broadcasts arriving while the dialogs and activity are being
        // torn down.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(ActivityStateHandler.receiver);

        // Dismissing before dropping the reference keeps a dialog from staying attached to a
        // window that is going away.
        if (ActivityStateHandler.syncProgressDialog != null) {
            if (ActivityStateHandler.syncProgressDialog.isShowing()) {
                ActivityStateHandler.syncProgressDialog.dismiss();
            }
        }
        ActivityStateHandler.syncProgressDialog = null;

        if (ActivityStateHandler.loginProgressDialog != null) {
            if (ActivityStateHandler.loginProgressDialog.isShowing()) {
                ActivityStateHandler.loginProgressDialog.dismiss();
            }
        }
        ActivityStateHandler.loginProgressDialog = null;

        // From here on the receiver skips dialog updates until the next onResume.
        ActivityStateHandler.activity = null;
    }

    /**
     * Returns true only when there is an active network and its type is Wi-Fi; with no active
     * network it returns false.
     */
    public static boolean isWlan(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null) return false;
        return netInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Stores the current time as the span start only when none is stored, so a second resume
     * without a pause keeps the earlier start.
     */
    private static void setAppUsageStartTime() {

        long now = System.currentTimeMillis();
        SharedPreferences sharedPref = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        if (sharedPref.getLong(startUsageTime, 0) == 0) {
            editor.putLong(startUsageTime, now);
            editor.apply();
        }
    }

    /**
     * Adds the time since the stored start to the running total and clears the start for the next
     * resume. Example: start 1,000 ms, now 61,000 ms and total 5,000 ms give a new total of 65,000 ms.
     */
    private static void setAppUsageTime() {

        long now = System.currentTimeMillis();
        SharedPreferences sharedPref = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        long start = sharedPref.getLong(startUsageTime, 0);
        long full = sharedPref.getLong(fullUsageTime, 0);

        // Clearing the start afterwards lets the next resume open a fresh span.
        editor.putLong(fullUsageTime, full + (now - start));
        editor.putLong(startUsageTime, 0);
        editor.apply();
    }

    /**
     * Shows the login error with the stored activity, not the parameter; its OK button restarts
     * login.
     */
    private static void showLoginFailedDialog(FragmentActivity activity) {
        new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error).setMessage(R.string.error_login_failed).setPositiveButton(android.R.string.ok, (dialog, which) -> {
            Intent intent;
            // The build flag picks the SSO login screen or the standard one.
            if(BuildConfig.ENABLE_EXCLUSIVE_SSO) {
                intent = new Intent(ActivityStateHandler.activity, BYSSOLoginActivity.class);
            } else {
                intent = new Intent(ActivityStateHandler.activity, BYLoginActivity.class);
            }
            // CLEAR_TASK together with NEW_TASK empties the task, so the login screen becomes the
            // only screen left.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Tells the login screen it is being shown because a login failed.
            intent.putExtra("CMD_PREVIOUS_LOGIN_FAILED", true);
            ActivityStateHandler.activity.startActivity(intent);
        }).show();
    }

    /**
     * Compares the code with each branch in turn, and each branch acts only when the current
     * activity is an AppCompatActivity. With no resumed activity nothing is shown and the code is
     * lost, because only the receiver queues codes. Each branch's Log.d label names its code.
     */
    private static void handleMsg(int msg, String addMsg) {

        if (msg == 513) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_LOGIN_FAILED");
                showLoginFailedDialog((AppCompatActivity) ActivityStateHandler.activity);
            }
        }

        if (msg == 529) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                AppCompatActivity act = (AppCompatActivity) ActivityStateHandler.activity;
                Log.d(TAG, "MSG_AGB_NOT_ACCEPTED");
                BYAcceptLegalsDialog acceptDialog = BYAcceptLegalsDialog.newInstance(act);
                acceptDialog.show(act.getSupportFragmentManager(), "acceptDialog");
            }
        }

        if (msg == 515) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_WRONG_DBVERSION");
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error).setMessage(R.string.error_wrong_db).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Opens a store search for this package; if no app handles it, the error is
                    // logged and the dialog still closes.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + MeltaVex2.packageName));
                    try {
                        ActivityStateHandler.activity.startActivity(intent);
                    } catch (Exception e) {
                        BYLogger.log(ActivityStateHandler.activity.getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.e, "Could not find meltavex in market:" + ExceptionUtils.getStackTrace(e));
                    }
                    dialog.dismiss();
                }).show();
            }
        }

        if (msg == 519) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_ACCOUNT_NOT_ACTIVATED");
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error).setMessage(R.string.error_account_not_activated).setPositiveButton(android.R.string.ok, null).show();
            }
        }


        if (msg == 530) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_ACCESS_DENIED");
                // The dialog cannot be cancelled, so the user must confirm, and OK sends them to
                // login with the stored user's name filled in, for a result with request code 1.
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error).setMessage(R.string.error_user_role_expired).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(ActivityStateHandler.activity, BYLoginActivity.class);
                    intent.putExtra("CMD_LOGIN_USERNAME_KEY", MeltaVex2.dataManager().getUserDAO().loadUser().getUsername());
                    intent.putExtra("CMD_PREVIOUS_LOGIN_FAILED", true);
                    ActivityStateHandler.activity.startActivityForResult(intent, 1);
                }).setCancelable(false).show();
            }
        }

        if (msg == 256) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_SYNC_SUCCEEDED");
                // A success is shown differently by screen: the home screen shows its statistics
                // overview, the shop shows its purchase success, and any other screen gets a
                // generic alert.
                if (ActivityStateHandler.activity instanceof BYHomePieChartActivity) {
                    ((BYHomePieChartActivity) ActivityStateHandler.activity).showStaticsOverviewAfterSync();
                } else if (ActivityStateHandler.activity instanceof BYShopActivity) {
                    BYShopActivity act = (BYShopActivity) ActivityStateHandler.activity;
                    act.showPurchaseSuccessDialog();
                } else {
                    new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.sync_succeeded_short).setMessage(R.string.sync_succeeded_long).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        // The preference defaults to true when unset, so the OK button opens the
                        // home screen unless the flag has been stored as false.
                        boolean introTourRunning = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).getBoolean("introTourRunning", true);
                        if (introTourRunning) {
                            Intent intent = new Intent(ActivityStateHandler.activity, BYHomePieChartActivity.class);
                            ActivityStateHandler.activity.startActivity(intent);
                        }
                    }).setCancelable(false).show();
                }
            }
        }

        if (msg == 153) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_SYNC_SUCCEEDED_QUIET");
            }
        }

        if (msg == 521) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_SERVER_UNREACHABLE");
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error).setMessage(R.string.error_server_unreachable).setPositiveButton(android.R.string.ok, null).show();
            }
        }

        if (msg == 517) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_NO_CONNECTION");
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error).setMessage(R.string.error_no_internet).setPositiveButton(android.R.string.ok, null).show();
            }
        }

        if (msg == 520) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_MAX_DEVICES_COUNT_REACHED");
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error).setMessage(R.string.error_max_devices_reached).setPositiveButton(android.R.string.ok, null).show();
            }
        }

        if (msg == 516) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_MAINTAINANCE_MODE");
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error).setMessage(R.string.error_precall_service_message).setPositiveButton(android.R.string.ok, null).show();
            }
        }

        if (msg == 528) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_AUTHOR_NEEDS_SAFE_SYNC");
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error).setMessage(R.string.error_author_needs_safe_sync).setPositiveButton(android.R.string.ok, null).show();
            }
        }

        if (msg == 288) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_SYNC_FAILED");
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.sync_failed_short).setMessage(R.string.sync_failed_long).setPositiveButton(android.R.string.ok, null).show();
            }
        }

        if (msg == 532) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_FILECARDS_EXCEEDED");

                // "Purchase now" opens the subscription shop; the back button only closes the
                // dialog, and the dialog cannot be cancelled any other way.
                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error_data_synchronisation).setMessage(R.string.error_filecards_exceeded).setPositiveButton(R.string.purchase_now, (dialog, which) -> {
                    Intent intent = new Intent(ActivityStateHandler.activity, BYSubShopActivity.class);
                    ActivityStateHandler.activity.startActivity(intent);
                }).setNegativeButton(R.string.back, null).setCancelable(false).show();
            }
        }


        if (msg == 533) {
            if (ActivityStateHandler.activity instanceof AppCompatActivity) {
                Log.d(TAG, "MSG_QUOTA_EXCEEDED");

                new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.error_data_synchronisation).setMessage(R.string.error_quota_exceeded).setPositiveButton(R.string.purchase_now, (dialog, which) -> {
                    Intent intent = new Intent(ActivityStateHandler.activity, BYSubShopActivity.class);
                    ActivityStateHandler.activity.startActivity(intent);
                }).setNegativeButton(R.string.back, null).setCancelable(false).show();
            }
        }

        if (msg == 531 && ActivityStateHandler.activity instanceof AppCompatActivity) {
            Log.d(TAG, "MSG_WRONG_USER");

            // OK finishes the current activity and then opens the SSO login screen.
            new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.sync_failed_short).setMessage(R.string.error_login_wrong_user).setPositiveButton(android.R.string.ok, (dialog, which) -> {
                ActivityStateHandler.activity.finish();
                Intent intent = new Intent(ActivityStateHandler.activity, BYSSOLoginActivity.class);
                ActivityStateHandler.activity.startActivity(intent);
            }).show();
        }

        if (msg == 534 && ActivityStateHandler.activity instanceof AppCompatActivity) {
            // Optional detail is added on its own line in parentheses; for example, addMsg
            // "timeout" adds a new line reading "(timeout)", and null adds nothing.
            String additionalMessage = addMsg != null ? "\n(" + addMsg + ")" : "";
            Log.d(TAG, "MSG_DEFAULT_MASKED_ERROR_MESSAGE");
            // The positive button sends a bug report and the neutral button only closes.
            new AlertDialog.Builder(ActivityStateHandler.activity).setTitle(R.string.sync_failed_short).setMessage(ActivityStateHandler.activity.getResources().getString(R.string.error_unexpected_mail) + additionalMessage).setPositiveButton(R.string.bugReport, (dialog, which) -> {
                sendBugReport(ActivityStateHandler.activity);
            }).setNeutralButton(android.R.string.ok, null).show();
        }
    }

    /**
     * Builds a bug-report email for the stored user; with no stored user the username passed is
     * null.
     */
    private static void sendBugReport(Activity activity) {
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        String username = user != null ? user.getUsername() : null;
        Intent intent = BYBugReportUtil.createEmailIntent(activity.getApplicationContext(), username, activity.getString(R.string.subject_bug));

        try {
            // With no app able to send email, the chooser start throws ActivityNotFoundException,
            // and a toast is shown instead.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.sendEmail)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activity, activity.getString(R.string.toast_no_email_clients_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Syncs both progress dialogs with the service's state and the progress stored in shared
     * preferences. It needs the dialogs built in onResume, so it is called only while an activity
     * is resumed.
     */
    private static void updateSyncDialog(Context context) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(context);
        // While a sync dialog is requested, the values are refreshed on each call; for example,
        // stored max 10, overall 4 and detail 7 show 4 of 10 with the secondary bar at 7.
        if (BYSynchronizerService.Service.getShowSyncDialog()) {
            if (!ActivityStateHandler.syncProgressDialog.isShowing()) {
                ActivityStateHandler.syncProgressDialog.show();
            }
            ActivityStateHandler.syncProgressDialog.setMax(sharedPreferencesUtil.getOverallProgressMax());
            ActivityStateHandler.syncProgressDialog.setProgress(sharedPreferencesUtil.getOverallProgress());
            ActivityStateHandler.syncProgressDialog.setSecondaryProgress(sharedPreferencesUtil.getDetailProgress());
        } else if (ActivityStateHandler.syncProgressDialog.isShowing()) {
            // The stored overall progress is reset when the dialog closes, so the next sync dialog
            // does not start from the old value.
            sharedPreferencesUtil.setOverallProgress(0);
            ActivityStateHandler.syncProgressDialog.setProgress(0);
            ActivityStateHandler.syncProgressDialog.dismiss();
        }
        // The login dialog is handled separately and can show together with the sync dialog.
        if (BYSynchronizerService.Service.isLoggingIn()) {
            if (!ActivityStateHandler.loginProgressDialog.isShowing()) {
                ActivityStateHandler.loginProgressDialog.show();
            }
        } else if (ActivityStateHandler.loginProgressDialog.isShowing()) {
            ActivityStateHandler.loginProgressDialog.dismiss();
        }
    }
}
