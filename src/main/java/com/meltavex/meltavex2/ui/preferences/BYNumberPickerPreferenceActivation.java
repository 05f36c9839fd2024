package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.util.AttributeSet;

/** The number picker of the power-learning activation buffer (activation_buffer_size, in cards). */
public class BYNumberPickerPreferenceActivation extends BYNumberPickerPreference {

    public BYNumberPickerPreferenceActivation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
