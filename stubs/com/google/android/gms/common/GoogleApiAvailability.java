// Stand-in for Google Play services' GoogleApiAvailability (play-services-base): the real one
// checks for the Play services app, which no device here has. In this build the Firebase
// stand-ins play that part, so it reports them as present.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
