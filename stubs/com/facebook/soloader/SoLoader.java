// Stand-in for SoLoader, through which React Native loads its native libraries: React Native
// can't be had here (see com.facebook.react.ReactInstanceManager), so there is nothing to load.
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
    }
}
