/*
 * Lazily created single instance that fetches the user's learn coaches and learn slots as arrays.
 * Before each request, connector() sets the connector's default user to the locally stored user.
 * Each method casts the result to the array class it asked for, and any exception reaches the
 * caller.
 */
package com.meltavex.meltavex2.cloud;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.model.learncoach.LearnCoach;
import com.meltavex.meltavex2.model.learncoach.LearnSlot;

/** Loads the user's learn coaches and their learn slots from the server. */
public class LearnCoachCloudService {

    private static LearnCoachCloudService instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LearnCoachCloudService getInstance() {
        if (instance == null) {
            instance = new LearnCoachCloudService();
        }
        return instance;
    }

    public LearnSlot[] requestLearnSlots() throws Exception {
        return (LearnSlot[]) connector().requestResource(BYPaths.LEARNCOACH_GET_ALL_LEARNSLOTS, LearnSlot[].class, null, false);
    }

    public LearnCoach[] requestLearnCoaches() throws Exception {
        return (LearnCoach[]) connector().requestResource(BYPaths.LEARNCOACH_GET_ALL_LEARNCOACHES, LearnCoach[].class, null, false);
    }

    /**
     * Loads the user from the database on each request, so a changed local user is picked up.
     */
    private BYRESTConnector connector() {
        BYRESTConnector connector = BYRESTConnector.getInstance(MeltaVex2.applicationContext);
        connector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
        return connector;
    }
}
