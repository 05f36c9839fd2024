// Stand-in for React Native's ReactContextBaseJavaModule: see
// com.facebook.react.ReactInstanceManager.
package com.facebook.react.bridge;

/** A native module that knows the React context it was made for. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
