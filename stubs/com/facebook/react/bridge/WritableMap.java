// Stand-in for React Native's WritableMap: see com.facebook.react.ReactInstanceManager.
package com.facebook.react.bridge;

/** An object that native code fills for JavaScript. */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putDouble(String key, double value);

    void putMap(String key, ReadableMap value);

    void putArray(String key, ReadableArray value);
}
