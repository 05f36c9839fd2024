/*
 * Keeps a time of day as "hour:minute" text that the user picks in a dialog. The picker is built
 * in code each time the dialog opens, filled from the stored text when bound, and read back when
 * the dialog closes. Only a confirmed choice updates the field and the stored text.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * A time of day set with a time picker in a dialog, stored as the text "H:M" (e.g. "7:5") when the
 * dialog is confirmed.
 */
public class BYTimePickerPreference extends DialogPreference {

    private TimePicker timePicker;
    private String time = "0:0";

    public BYTimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        timePicker = new TimePicker(getContext());
        // Follows the device's 12- or 24-hour setting for display only; the hour read back is
        // still 0 to 23.
        timePicker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        return timePicker;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        // The stored text must hold an integer on each side of a colon, as in "7:5", which gives
        // hour 7 and minute 5; otherwise parsing throws.
        String[] parts = getPersistedString(time).split(":");
        timePicker.setCurrentHour(Integer.parseInt(parts[0].trim()));
        timePicker.setCurrentMinute(Integer.parseInt(parts[1].trim()));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Minutes are not zero-padded, so 7:05 is stored as "7:5", which the parse in
        // onBindDialogView reads back the same way.
        String chosen = timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute();
        if (positiveResult && callChangeListener(chosen)) {
            time = chosen;
            persistString(chosen);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        if (restoreValue) {
            time = getPersistedString(time);
        } else {
            time = (String) defaultValue;
            persistString(time);
        }
    }
}
