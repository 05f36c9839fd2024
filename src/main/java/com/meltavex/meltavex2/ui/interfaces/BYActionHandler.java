package com.meltavex.meltavex2.ui.interfaces;

/**
 * An action to run when something finishes, e.g. a tap that closes the image dialog.
 */
public interface BYActionHandler {
    void handle();
}
