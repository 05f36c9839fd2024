/*
 * A list preference whose dialog applies a choice only when the apply button is tapped, not when a
 * row is selected. Tapping a row only records its index; apply turns that index into the entry
 * value, asks the change listener, and stores it. Without entries or entry values the standard
 * dialog is used.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.meltavex.meltavex2.R;

public class BYListPreference extends ListPreference {

    private static final String TAG = BYListPreference.class.getSimpleName();

    private int mClickedDialogEntryIndex;

    public BYListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BYListPreference(Context context) {
        super(context);

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        if (getEntries() == null || getEntryValues() == null) {
            super.onPrepareDialogBuilder(builder);
            return;
        }
        // Starts at the current value's index. This is -1 when the value is not among the entry
        // values, and then apply does nothing until a row is picked.
        mClickedDialogEntryIndex = findIndexOfValue(getValue());
        CharSequence title = getDialogTitle();
        if (title == null) {
            title = getTitle();
        }
        builder.setTitle(title)
                .setSingleChoiceItems(getEntries(), findIndexOfValue(getValue()), (dialog, which) -> {
                    mClickedDialogEntryIndex = which;
                })
                .setPositiveButton(R.string.apply, (dialog, which) -> {
                    if (mClickedDialogEntryIndex >= 0 && getEntryValues() != null) {
                        String value = getEntryValues()[mClickedDialogEntryIndex].toString();
                        // The change listener may veto the choice, in which case the stored value
                        // stays unchanged.
                        if (callChangeListener(value)) {
                            setValue(value);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
    }
}
