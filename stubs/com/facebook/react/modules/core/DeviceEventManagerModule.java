// Stand-in for React Native's DeviceEventManagerModule: see ReactInstanceManager. Events sent to
// JavaScript are kept by the React context (ReactContext.getEmittedEvents).
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** JavaScript's DeviceEventEmitter, as native code reaches it. */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
