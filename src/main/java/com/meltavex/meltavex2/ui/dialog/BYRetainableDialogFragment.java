package com.meltavex.meltavex2.ui.dialog;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment that is kept across configuration changes (e.g. a rotation), so that the
 * dialog and the state its subclass holds stay on screen.
 */
public class BYRetainableDialogFragment extends DialogFragment {

    public BYRetainableDialogFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // a retained dialog would otherwise be dismissed when its view is destroyed
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
