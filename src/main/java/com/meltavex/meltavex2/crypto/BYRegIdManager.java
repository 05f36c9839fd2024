package com.meltavex.meltavex2.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.meltavex2.MeltaVex2;

/**
 * Keeps the device's push registration id, which every server request carries in its
 * "registration_id" header.
 */
public class BYRegIdManager {

    public static final String REG_ID_KEY = "registration_id";

    private static BYRegIdManager instance;

    public static synchronized BYRegIdManager getInstance() {
        if (instance == null) {
            instance = new BYRegIdManager();
        }
        return instance;
    }

    /** The stored registration id, or null when the device has none yet. */
    public String getRegIdFromSharedPreferences() {
        return preferences().getString(REG_ID_KEY, null);
    }

    /** The registration id the server knows this device by (the stored one). */
    public String getRegId() {
        return getRegIdFromSharedPreferences();
    }

    private SharedPreferences preferences() {
        return MeltaVex2.applicationContext.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
    }
}
