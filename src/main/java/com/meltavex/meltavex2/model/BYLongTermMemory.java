package com.meltavex.meltavex2.model;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.util.BYUtility;

/**
 * The long-term-memory learn method's schedule: a card in box n is due again the number of days
 * after it was last learned that the setting box_n_days gives (by default n days).
 */
public class BYLongTermMemory {

    /** The time at which the card is next due, in ms. */
    public long calculateNextDayWithMillis(BYFilecardRepresentation representation) {
        int box = representation.getBox();
        int days = new BYSharedPreferences(MeltaVex2.applicationContext).getInt("box_" + box + "_days", box);
        return representation.getLastLearned() + days * BYUtility.ONE_DAY_IN_MILLIS;
    }
}
