// Stand-in for ReanimatedPackage of the React Native library react-native-reanimated:
// its native side serves JavaScript that does not run here (see
// com.facebook.react.ReactInstanceManager), so it brings no native module.
package com.swmansion.reanimated;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class ReanimatedPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
