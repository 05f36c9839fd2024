/*
 * Keeps an integer preference that the user picks on a slider inside a dialog. Binding shows the
 * stored value, and a confirmed close stores the slider's position, so the field and the stored
 * value change together.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.slider.Slider;
import com.meltavex.meltavex2.R;

/**
 * An integer preference set with a slider in a dialog (the card text zoom, in percent); the value
 * is stored when the dialog is confirmed.
 */
public class BYSliderPreference extends DialogPreference {

    private Slider slider;
    /**
     * Last value known to this preference, also used as the fallback when nothing is stored yet.
     */
    private int value;

    public BYSliderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.slider_widget);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        slider = view.findViewById(R.id.slider_widget);
        // Clamps the stored value into the slider's range, since the slider does not accept a
        // value outside it; with a range of 50 to 200, a stored 250 is shown as 200.
        float shown = Math.max(slider.getValueFrom(), Math.min(slider.getValueTo(), getPersistedInt(value)));
        slider.setValue(Math.round(shown));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        int chosen = Math.round(slider.getValue());
        // Cancelling, or a change listener that refuses the value, leaves both the field and the
        // stored value unchanged.
        if (positiveResult && callChangeListener(chosen)) {
            value = chosen;
            persistInt(chosen);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            value = getPersistedInt(value);
        } else {
            value = (Integer) defaultValue;
            persistInt(value);
        }
    }
}
