/*
 * Fetches the account answer from the user service, then turns its "features" and "authorities"
 * arrays into DAO objects and saves them through the user DAO. The static save method can also be
 * called on its own with any answer of the same shape.
 */
package com.meltavex.meltavex2.cloud.sync;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.BYRESTConnector;
import com.meltavex.meltavex2.model.BYAuthority;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the user's account: the features (rights) and roles the server grants, which replace
 * those stored.
 */
public class BYUserSynchronizer extends BYAbstractSynchronizer<JsonObject> {

    static final String USER_DETAILS = "details";

    @Override
    public JsonObject beginDownload(BYRESTConnector restConnector) throws Exception {
        JsonObject user = (JsonObject) restConnector.requestResourceFromUserService(JsonObject.class, USER_DETAILS,
                null, false, true);
        // Saving runs before the return, so a missing array or field in the answer throws here and
        // the caller gets no user object.
        saveFeaturesAndRoles(user);
        return user;
    }

    /** Stores the features and roles of the server's user answer (its login answer too). */
    public static void saveFeaturesAndRoles(JsonObject user) {
        List<BYUserDAO.Feature> features = new ArrayList<>();
        for (JsonElement element : user.getAsJsonArray("features")) {
            JsonObject feature = element.getAsJsonObject();
            // Only the code and validUntil come from the server; every feature is stored with 0 as
            // its second value.
            features.add(new BYUserDAO.Feature(feature.get("featureCode").getAsString(), 0,
                    feature.get("validUntil").getAsLong()));
        }
        BYUserDAO userDAO = MeltaVex2.dataManager().getUserDAO();
        userDAO.saveUserFeatures(features);
        List<BYAuthority> roles = new ArrayList<>();
        for (JsonElement element : user.getAsJsonArray("authorities")) {
            JsonObject role = element.getAsJsonObject();
            BYAuthority authority = new BYAuthority();
            authority.setAuthority(role.get("authority").getAsString());
            authority.setValidUntil(role.get("validUntil").getAsLong());
            roles.add(authority);
        }
        // Features are saved before the authorities are read, so a bad authorities entry throws
        // after the features were already written.
        userDAO.saveUserRoles(roles);
    }
}
