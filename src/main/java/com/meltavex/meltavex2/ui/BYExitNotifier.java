package com.meltavex.meltavex2.ui;

/**
 * Tells the screens of the task that the user is leaving the app: a screen that gets a result back
 * while an exit is under way finishes too.
 */
public class BYExitNotifier {

    private static final BYExitNotifier instance = new BYExitNotifier();

    private boolean exitting;

    private BYExitNotifier() {
    }

    public static BYExitNotifier getInstance() {
        return instance;
    }

    public void doExit(boolean exit) {
        exitting = exit;
    }

    public boolean isExitting() {
        return exitting;
    }
}
