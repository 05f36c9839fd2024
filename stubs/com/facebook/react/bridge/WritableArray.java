// Stand-in for React Native's WritableArray: see com.facebook.react.ReactInstanceManager.
package com.facebook.react.bridge;

/** An array that native code fills for JavaScript. */
public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushDouble(double value);

    void pushMap(ReadableMap map);

    void pushArray(ReadableArray array);
}
