package com.meltavex.meltavex2.authorization;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.BYFeatureType;
import com.meltavex.meltavex2.persistence.dao.BYUserDAO;

/**
 * Tells which rights the user has: those of the features the server grants the user (stored by the
 * sync), as long as they are valid.
 */
public class BYAuthorityManager {

    private static BYAuthorityManager instance;

    public static synchronized BYAuthorityManager getInstance() {
        if (instance == null) {
            instance = new BYAuthorityManager();
        }
        return instance;
    }

    public boolean hasUserRightOf(BYFeatureType featureType) {
        for (BYUserDAO.Feature feature : MeltaVex2.dataManager().getUserDAO().loadAllCurrentlyValidUserFeatures()) {
            if (featureType.name().equals(feature.getFeatureCode())) {
                return true;
            }
        }
        return false;
    }
}
