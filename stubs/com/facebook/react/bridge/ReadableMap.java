// Stand-in for React Native's ReadableMap: see com.facebook.react.ReactInstanceManager. A
// JavaScript object as native code reads it; numbers are doubles.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    String getString(String name);

    ReadableMap getMap(String name);

    /** The values as plain Java objects: Double, String, Boolean, HashMap and ArrayList. */
    HashMap<String, Object> toHashMap();
}
