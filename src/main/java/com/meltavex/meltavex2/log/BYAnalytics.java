package com.meltavex.meltavex2.log;

import android.content.Context;
import android.os.Bundle;

/**
 * Records the app's analytics events. They go to the app's log; an analytics service can be fed
 * from here.
 */
public class BYAnalytics {

    private static BYAnalytics instance;

    public static synchronized BYAnalytics getInstance() {
        if (instance == null) {
            instance = new BYAnalytics();
        }
        return instance;
    }

    public void logEvent(String event, Bundle params, Context context) {
        BYLogger.log(getClass().getName(), BYLogSettings.Module.UI, BYLogSettings.Level.i,
                "event " + event + (params != null ? " " + params : ""));
    }
}
