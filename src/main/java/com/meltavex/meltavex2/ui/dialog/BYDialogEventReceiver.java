package com.meltavex.meltavex2.ui.dialog;

/**
 * Receives the button clicks of a dialog, told apart by the tag of the clicked button.
 */
public interface BYDialogEventReceiver {
    void onButtonClick(String tag);
}
