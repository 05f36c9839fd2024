/*
 * Registers an account or renames the stored anonymous account on a task started through
 * TaskFactory, and reports the outcome to a BYRegistrationHandler on the main thread. Both paths
 * build a JSON body and pass the request to call(), which runs the pre-call check, runs the
 * request, maps each exception type to a RegistrationResult and posts that result. The credentials
 * go into static fields only after the request returns without throwing, so every instance sees
 * those of the last successful registration or renaming in this process.
 * updateAfterSuccessfullyregistered() reads those same fields, so it belongs after a
 * RENAMINGSUCCESS; before any success they are null.
 */
package com.meltavex.meltavex2.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.concurrent.async.tasks.TaskFactory;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.authorization.PreCallServiceCheck;
import com.meltavex.meltavex2.exceptions.BYAccessDeniedException;
import com.meltavex.meltavex2.exceptions.BYCloudServiceException;
import com.meltavex.meltavex2.exceptions.BYDbVersionIncompatibleException;
import com.meltavex.meltavex2.exceptions.BYDefaultMaskedException;
import com.meltavex.meltavex2.exceptions.BYMaintenanceModeException;
import com.meltavex.meltavex2.exceptions.BYUnauthorizedException;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.UUID;

/**
 * Registers new accounts (with credentials, or anonymous ones with generated credentials) and turns
 * an anonymous account into a regular one. The credentials last registered stay readable through
 * getUsername()/getPassword() for the login that follows.
 */
public class BYRegistrationService {

    /**
     * The outcomes call() can report: the success value the caller passes in, or one value for
     * each kind of exception it catches.
     */
    public enum RegistrationResult {
        REGISTERSUCCESS, RENAMINGSUCCESS, REGISTERACCOUNTEXISTS, EXCEPTION, NOINTERNETCONECTION, WRONGDBVERSION,
        MAINTANANCEMODE, UNAUTHORIZED, SERVER_UNREACHABLE, SERVER_USER_MESSAGE, DEFAULT_MASKED_ERROR
    }

    /**
     * Resource name of the registration request on the user service.
     */
    static final String REGISTER = "register";
    /**
     * For an anonymous registration the %s gets a random UUID, so the address is 36 random
     * characters followed by the fixed domain.
     */
    static final String ANONYMOUS_USER_MAIL_TEMPLATE = "%s@user.cardapp.example";

    /**
     * Static, so shared by every instance; written on the task's thread and only after a
     * successful request, so it stays null until one succeeds.
     */
    private static String username;
    private static String password;

    /**
     * Used to get the connector, for the pre-call check and for the preferences helper.
     */
    private final Context context;

    public BYRegistrationService(Context context) {
        this.context = context;
    }

    /**
     * Null until a registration or renaming has succeeded in this process.
     */
    public static String getUsername() {
        return username;
    }

    public static String getPassword() {
        return password;
    }

    /** Registers in the background and hands the result to the handler on the main thread. */
    public void registerAsynchronous(BYRegistrationHandler handler, String username, String password,
                                     boolean anonymous, boolean newsletter) {
        // The task's lambda returns null because the result reaches the caller only through the
        // handler.
        TaskFactory.startNew(() -> {
            String user = username;
            String pass = password;
            // For an anonymous account the given username and password are ignored, and both are
            // generated from two separate random UUIDs.
            if (anonymous) {
                user = String.format(Locale.ROOT, ANONYMOUS_USER_MAIL_TEMPLATE, UUID.randomUUID());
                pass = UUID.randomUUID().toString();
            }
            JsonObject body = new JsonObject();
            body.addProperty("username", user);
            body.addProperty("password", pass);
            body.addProperty("anonymous", anonymous);
            body.addProperty("newsletter", newsletter);
            // Copies that are effectively final, since user and pass are reassigned above and the
            // inner lambda can capture only effectively final locals.
            String finalUser = user;
            String finalPass = pass;
            call(handler, RegistrationResult.REGISTERSUCCESS, () -> {
                // The answer body is not used; reaching the next line without an exception is what
                // counts as success.
                connector().requestResourceFromUserService(JsonObject.class, REGISTER, body.toString(), false, false);
                // Written only after the request returns, so a failed registration leaves the
                // previous credentials in place.
                BYRegistrationService.username = finalUser;
                BYRegistrationService.password = finalPass;
            });
            return null;
        });
    }

    /** Gives the stored anonymous account the e-mail address and password the user chose. */
    public void renameUserAccount(BYRegistrationHandler handler, String username, String password) {
        TaskFactory.startNew(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("username", username);
            body.addProperty("password", password);
            call(handler, RegistrationResult.RENAMINGSUCCESS, () -> {
                BYRESTConnector connector = connector();
                // The shared connector gets the locally stored user as its default user before the
                // rename request is made.
                connector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
                connector.requestResourceFromUserService(JsonObject.class, BYPaths.RENAME_USER_ACCOUNT,
                        body.toString(), false, true);
                // The new credentials are kept for updateAfterSuccessfullyregistered(), which
                // copies them onto the local user.
                BYRegistrationService.username = username;
                BYRegistrationService.password = password;
            });
            return null;
        });
    }

    /** Stores the renamed account's credentials on the local user, which is no longer anonymous. */
    public void updateAfterSuccessfullyregistered() {
        // Takes username and password from the static fields, which hold the last successful
        // renaming or registration.
        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        user.setUsername(username);
        user.setPassword(password);
        user.setAnonymous(false);
        MeltaVex2.dataManager().getUserDAO().updateUser(user);
        // Gives the connector the updated user, so later requests through it carry the new
        // credentials.
        connector().setDefaultUser(user);
        new SharedPreferencesUtil(context).setAnonymousLogin(false);
        // The anonymous flag is cleared again, directly under the literal key "anonymouse_login"
        // in the package-named preferences.
        SharedPreferences prefs = MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName,
                Context.MODE_PRIVATE);
        prefs.edit().putBoolean("anonymouse_login", false).apply();
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions, so that call() can map them to
     * results.
     */
    private interface ServerCall {
        void run() throws Exception;
    }

    /**
     * Runs on the caller's background thread. The catch order matters: UnknownHostException is an
     * IOException, so it must come first to be reported as NOINTERNETCONECTION and not as
     * SERVER_UNREACHABLE.
     */
    private void call(BYRegistrationHandler handler, RegistrationResult success, ServerCall serverCall) {
        RegistrationResult result;
        String message = null;
        try {
            // A refused pre-call check is reported as MAINTANANCEMODE, and serverCall is never
            // run.
            if (!PreCallServiceCheck.getInstance(connector()).serverRequestGranted(context)) {
                throw new BYMaintenanceModeException("Server is in maintainance mode");
            }
            serverCall.run();
            // The success value is chosen only when run() returns normally.
            result = success;
        } catch (BYMaintenanceModeException e) {
            result = RegistrationResult.MAINTANANCEMODE;
        } catch (UnknownHostException e) {
            result = RegistrationResult.NOINTERNETCONECTION;
        } catch (IOException e) {
            result = RegistrationResult.SERVER_UNREACHABLE;
        } catch (BYDbVersionIncompatibleException e) {
            result = RegistrationResult.WRONGDBVERSION;
        } catch (BYUnauthorizedException | BYAccessDeniedException e) {
            result = RegistrationResult.UNAUTHORIZED;
        } catch (BYDefaultMaskedException e) {
            result = RegistrationResult.DEFAULT_MASKED_ERROR;
            // For this result the handler's message is the exception's reference, not its text.
            message = e.getReference();
        } catch (BYCloudServiceException e) {
            // An exact "ACCOUNT_EXISTS" message becomes REGISTERACCOUNTEXISTS; any other message
            // is passed to the handler as text to show.
            if ("ACCOUNT_EXISTS".equals(e.getMessage())) {
                result = RegistrationResult.REGISTERACCOUNTEXISTS;
            } else {
                result = RegistrationResult.SERVER_USER_MESSAGE;
                message = e.getMessage();
            }
        } catch (Exception e) {
            // Only unexpected exception types are logged; the mapped ones above are not.
            BYLogger.crashlyticsLog(e);
            result = RegistrationResult.EXCEPTION;
        }
        // Effectively final copies, so that the posted lambda can capture them.
        RegistrationResult finalResult = result;
        String finalMessage = message;
        // Posting through a Handler on the main looper runs handleResponse on the main thread,
        // even though call() runs on the task's thread.
        new Handler(Looper.getMainLooper()).post(() -> handler.handleResponse(finalResult, finalMessage));
    }

    /**
     * The connector is fetched from BYRESTConnector.getInstance on each use, with this service's
     * context.
     */
    private BYRESTConnector connector() {
        return BYRESTConnector.getInstance(context);
    }
}
