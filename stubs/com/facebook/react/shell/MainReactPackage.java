// Stand-in for React Native's MainReactPackage (the core modules that JavaScript uses): React
// Native can't be had here (see ReactInstanceManager), and no JavaScript runs to use them, so it
// brings no module.
package com.facebook.react.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class MainReactPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
