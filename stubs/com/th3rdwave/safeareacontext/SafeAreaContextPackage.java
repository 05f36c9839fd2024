// Stand-in for SafeAreaContextPackage of the React Native library react-native-safe-area-context:
// its native side serves JavaScript that does not run here (see
// com.facebook.react.ReactInstanceManager), so it brings no native module.
package com.th3rdwave.safeareacontext;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class SafeAreaContextPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
