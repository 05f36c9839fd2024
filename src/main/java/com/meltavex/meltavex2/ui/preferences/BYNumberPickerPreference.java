/*
 * A dialog preference for an integer, chosen with an edit field and plus/minus buttons and bounded
 * by a minimum and, unless it is -1, a maximum. The buttons only write text into the field; the
 * field's text watcher parses it into selectedValue and caps it at the maximum. The apply button
 * persists the value after also raising it to the minimum. Holding a button repeats its click
 * through RepetitionListener, and a non-persistent preference keeps its value across
 * instance-state restores in SavedState.
 */
package com.meltavex.meltavex2.ui.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.meltavex.meltavex2.R;

public class BYNumberPickerPreference extends DialogPreference {

    protected EditText editText;
    protected ImageButton incrementButton;
    protected ImageButton decrementButton;
    protected int selectedValue;
    /**
     * A maxValue of -1 means no upper bound, and every maximum check tests for -1 first.
     */
    protected int defaultValue, minValue, maxValue, incrementValue;

    public BYNumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read default, minimum, maximum and increment values from the attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BYNumberPickerPreference);
        // Unset attributes fall back to a default of 0, a minimum of 0, no maximum (-1) and a step
        // of 1.
        defaultValue = a.getInt(0, 0);
        minValue = a.getInt(3, 0);
        maxValue = a.getInt(2, -1);
        incrementValue = a.getInt(1, 1);
        a.recycle();
    }

    @Override
    protected View onCreateDialogView() {
        return View.inflate(getContext(), R.layout.numberpicker_widget, null);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence title = getDialogTitle();
        if (title == null) {
            title = getTitle();
        }
        builder.setTitle(title)
                .setPositiveButton(R.string.apply, (dialog, which) -> onDialogClosed(true))
                .setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        incrementButton = view.findViewById(R.id.numberpicker_increment_button);
        decrementButton = view.findViewById(R.id.numberpicker_decrement_button);
        editText = view.findViewById(R.id.numberpicker_edit_text);

        // The field is refilled from the stored value each time the dialog opens, so edits that
        // were never applied are dropped.
        selectedValue = getPersistedInt(defaultValue);

        editText.setText("" + selectedValue);

        incrementButton.setOnTouchListener(new RepetitionListener(incrementButton));
        incrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This does not touch selectedValue: setting the text fires the watcher below,
                // which parses it. Example: value 8, step 5 and maximum 10 give 13, which is shown
                // as 10.
                int newValue = selectedValue + incrementValue;
                if (maxValue != -1 && newValue > maxValue) {
                    editText.setText(String.format("%d", maxValue));
                } else {
                    editText.setText(String.format("%d", newValue));
                }
            }
        });
        decrementButton.setOnTouchListener(new RepetitionListener(decrementButton));
        decrementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newValue = selectedValue - incrementValue;
                // Below the minimum the field shows the minimum. Typed input can still go lower
                // until apply clamps it.
                if (newValue >= minValue) {
                    editText.setText(String.format("%d", newValue));
                } else {
                    editText.setText(String.format("%d", minValue));
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Writing the capped value back fires this method once more, with a value no
                    // longer above the maximum, so it stops there. Example: with a maximum of 10,
                    // typing 15 sets 10 and shows "10".
                    selectedValue = Integer.valueOf(editText.getText().toString());
                    if (maxValue != -1 && selectedValue > maxValue) {
                        selectedValue = maxValue;
                        editText.setText(String.format("%d", selectedValue));
                    }
                } catch (NumberFormatException e) {
                    // Empty or non-numeric text counts as 0, which apply then raises to the
                    // minimum.
                    selectedValue = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        super.onSetInitialValue(restoreValue, defaultValue);

        if (restoreValue) {
            selectedValue = getPersistedInt(this.defaultValue);
        } else {
            // When not restoring, the default from onGetDefaultValue is used and persisted at
            // once.
            selectedValue = (Integer) defaultValue;
            persistInt(selectedValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, defaultValue);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Typed values are only checked against the minimum here, so this clamp is what keeps
            // persisted values in range.
            if (selectedValue < minValue) {
                selectedValue = minValue;
            } else if (maxValue != -1 && selectedValue > maxValue) {
                selectedValue = maxValue;
            }
            persistInt(selectedValue);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference already has its value in storage, so only the base state is
        // saved.
        if (isPersistent()) {
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.value = selectedValue;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Exact class check: any other state goes to the base class untouched.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restores through the field, so the text watcher sets selectedValue and applies the
        // maximum cap.
        editText.setText("" + myState.value);
    }

    private static class SavedState extends Preference.BaseSavedState {
        int value;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel p) {
            super(p);
            // Reads the value after the base state, in the same order writeToParcel writes it.
            value = p.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(value);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * Repeats the button's click while it is held: one click on press, then after 500 ms one every
     * 100 ms until release or cancel.
     */
    protected class RepetitionListener implements View.OnTouchListener {

        private ImageButton button;

        private static final long REPEAT_DELAY = 500;
        private static final long REPEAT_INTERVAL = 100;

        public RepetitionListener(ImageButton button) {
            this.button = button;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                button.setPressed(true);
                // Removing pending callbacks first keeps a new press from running two repeat
                // chains at once.
                button.removeCallbacks(repetitionRunnable);
                button.performClick();
                button.postDelayed(repetitionRunnable, REPEAT_DELAY);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                button.removeCallbacks(repetitionRunnable);
                button.setPressed(false);
            }
            // Consuming every event keeps the view's own click handling from firing an extra click
            // on release.
            return true;
        }

        private Runnable repetitionRunnable = new Runnable() {
            public void run() {
                button.performClick();
                // Reposts itself, so the chain keeps running until onTouch removes it.
                button.postDelayed(repetitionRunnable, REPEAT_INTERVAL);
            }
        };

    }
}
