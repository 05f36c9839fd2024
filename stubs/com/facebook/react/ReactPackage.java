// Stand-in for React Native's ReactPackage: React Native is a host program for JavaScript bundles
// that are not part of this project (see ReactInstanceManager). A package hands the native
// modules it brings to the React context that the instance manager makes.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

public interface ReactPackage {
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}
