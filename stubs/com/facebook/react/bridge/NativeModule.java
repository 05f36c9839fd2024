// Stand-in for React Native's NativeModule: see com.facebook.react.ReactInstanceManager.
package com.facebook.react.bridge;

/** A Java object that JavaScript reaches under its name. */
public interface NativeModule {
    String getName();
}
