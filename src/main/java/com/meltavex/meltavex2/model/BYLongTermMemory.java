package com.meltavex.meltavex2.model;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.ui.preferences.BYSharedPreferences;
import com.meltavex.meltavex2.util.BYUtility;

/**
 * The long-term-memory learn method's schedule: a card in box n is due again the number of days
 * after it was last learned that the setting box_n_days gives (by default the long-term settings
 * screen's defaults, R.integer.default_learnmethod_longterm_memory_box1 to 6). A card never learned
 * (box 0) is due at once.
 */
public class BYLongTermMemory {

    private static final int[] DEFAULT_DAYS = {R.integer.default_learnmethod_longterm_memory_box1,
            R.integer.default_learnmethod_longterm_memory_box2, R.integer.default_learnmethod_longterm_memory_box3,
            R.integer.default_learnmethod_longterm_memory_box4, R.integer.default_learnmethod_longterm_memory_box5,
            R.integer.default_learnmethod_longterm_memory_box6};

    /** The time at which the card is next due, in ms. */
    public long calculateNextDayWithMillis(BYFilecardRepresentation representation) {
        int box = representation.getBox();
        int days = box < 1 ? 0 : new BYSharedPreferences(MeltaVex2.applicationContext).getInt("box_" + box + "_days",
                MeltaVex2.applicationContext.getResources().getInteger(DEFAULT_DAYS[box - 1]));
        return representation.getLastLearned() + days * BYUtility.ONE_DAY_IN_MILLIS;
    }
}
