// Stand-in for React Native's ReadableArray: see com.facebook.react.ReactInstanceManager. A
// JavaScript array as native code reads it; numbers are doubles.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableMap getMap(int index);

    /** The values as plain Java objects: Double, String, Boolean, HashMap and ArrayList. */
    ArrayList<Object> toArrayList();
}
