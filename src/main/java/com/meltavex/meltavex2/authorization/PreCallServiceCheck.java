package com.meltavex.meltavex2.authorization;

import android.content.Context;

import com.meltavex.meltavex2.cloud.BYPaths;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.google.gson.JsonObject;

/**
 * Asks the server, before a call, whether it takes requests now; it refuses them while in
 * maintenance mode.
 */
public class PreCallServiceCheck {

    private static PreCallServiceCheck instance;

    private BYRESTConnector restConnector;

    private PreCallServiceCheck(BYRESTConnector restConnector) {
        this.restConnector = restConnector;
    }

    public static synchronized PreCallServiceCheck getInstance(BYRESTConnector restConnector) {
        if (instance == null) {
            instance = new PreCallServiceCheck(restConnector);
        }
        instance.restConnector = restConnector;
        return instance;
    }

    /**
     * True when the server grants requests; an unreachable server throws (IOException), so that
     * callers tell it apart from maintenance.
     */
    public boolean serverRequestGranted(Context context) throws Exception {
        JsonObject answer = (JsonObject) restConnector.requestResource(BYPaths.USER_PRE_CALL, JsonObject.class, null, false);
        return answer != null && answer.has("granted") && answer.get("granted").getAsBoolean();
    }
}
