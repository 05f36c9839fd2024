package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The number picker of a power-learning box probability (box_N_prob, in percent); the settings
 * screen has the six probabilities scaled to a sum of 100 when it is left.
 */
public class BYNumberPickerPreferencePowerlevel extends BYNumberPickerPreference {

    public BYNumberPickerPreferencePowerlevel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
