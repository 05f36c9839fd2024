package com.meltavex.meltavex2.log;

/**
 * The parts of the app that log, and the levels they log at (the letters of android.util.Log).
 */
public class BYLogSettings {

    public enum Module {
        UI, CLOUD, DB, DAO, MEDIA, LEARNMETHOD
    }

    public enum Level {
        d, i, w, e
    }
}
