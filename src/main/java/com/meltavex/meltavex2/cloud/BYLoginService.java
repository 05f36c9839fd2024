package com.meltavex.meltavex2.cloud;

import android.content.Context;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.sync.BYUserSynchronizer;
import com.meltavex.meltavex2.exceptions.BYCloudServiceException;
import com.meltavex.meltavex2.model.BYUser;
import com.meltavex.meltavex2.persistence.SharedPreferencesUtil;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Logs the user in at the server, asks for a new password and tells the server that the user is
 * active.
 */
public class BYLoginService {

    static final String LOGIN = "login?initialLogin=";
    static final String ACTIVITY_SIGNAL = "ActivitySignal";

    private final BYRESTConnector restConnector;
    private final Context context;

    public BYLoginService(BYRESTConnector restConnector, Context context) {
        this.restConnector = restConnector;
        this.context = context;
    }

    /**
     * Checks the credentials at the server and stores the user with them, and the features and roles
     * the server grants. Another user than the one whose data this device already synchronised is
     * refused ("Wrong user"); legal terms the user has not accepted in their current version throw
     * BYAgbNotAcceptedException, after the user is stored.
     */
    public void login(String username, String password, boolean initialLogin) throws Exception {
        BYUserDAO userDAO = MeltaVex2.dataManager().getUserDAO();
        BYUser stored = userDAO.loadUser();
        restConnector.setCredentials(username, password);
        JsonObject answer = (JsonObject) restConnector.requestResourceFromUserService(JsonObject.class,
                LOGIN + initialLogin, null, false, true);
        String serverUsername = answer.get("username").getAsString();
        if (stored != null && !serverUsername.equals(stored.getUsername())
                && new SharedPreferencesUtil(context).hasInitialSyncSucceeded()) {
            throw new BYCloudServiceException("Wrong user");
        }
        BYUser user = stored != null ? stored : new BYUser();
        user.setUsername(serverUsername);
        user.setPassword(password);
        user.setCloudId(answer.get("cloudId").getAsString());
        user.setAnonymous(answer.get("anonymous").getAsBoolean());
        user.setAcceptedLegalVersion(answer.get("acceptedLegalVersion").getAsInt());
        if (stored != null) {
            userDAO.updateUser(user);
        } else {
            userDAO.saveUser(user);
        }
        BYUserSynchronizer.saveFeaturesAndRoles(answer);
        restConnector.setDefaultUser(user);
        restConnector.requestResourceFromUserService(JsonObject.class,
                BYPaths.LEGAL_CHECK_USER.replace("%1", String.valueOf(user.getAcceptedLegalVersion())),
                null, false, true);
    }

    /** The server sends the user a mail to set a new password. */
    public void passwordRecovery(String username) throws Exception {
        restConnector.requestResource(BYPaths.PASSWORD_RECOVERY + URLEncoder.encode(username, StandardCharsets.UTF_8.name()),
                null, null, false);
    }

    public void sendActivitySignal(BYUser user) {
        try {
            restConnector.setDefaultUser(user);
            restConnector.requestResourceFromUserService(null, ACTIVITY_SIGNAL, "{}", false, true);
        } catch (Exception e) {
            com.meltavex.meltavex2.log.BYLogger.crashlyticsLog(e);
        }
    }
}
