package com.meltavex.meltavex2.ui.rnocr;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the text scan screen's own native modules: the on-device text recognition
 * (VisionTextDetector) and the vocabulary list writer (RNOCRHandler).
 */
public class CustomVisionTextDetectorPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new VisionTextDetector(reactContext));
        modules.add(new RNOCRHandler(reactContext));
        return modules;
    }
}
