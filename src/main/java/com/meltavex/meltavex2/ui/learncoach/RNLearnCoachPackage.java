/*
 * React Native package that exposes RNLearnCoachHandler to JavaScript.
 */
package com.meltavex.meltavex2.ui.learncoach;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/** Registers the learn coach screen's own native module, RNLearnCoachHandler. */
public class RNLearnCoachPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Each call builds a fresh handler bound to the React context it was given.
        modules.add(new RNLearnCoachHandler(reactContext));
        return modules;
    }
}
