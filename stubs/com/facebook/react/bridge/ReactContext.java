// Stand-in for React Native's ReactContext: see com.facebook.react.ReactInstanceManager. It holds
// the native modules that the packages brought, and keeps each event sent to JavaScript through
// the device event emitter, since no JavaScript runs here to hear it.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<Class<?>, NativeModule> nativeModules = new LinkedHashMap<>();
    private final List<EmittedEvent> emittedEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter deviceEventEmitter =
            (eventName, data) -> {
                synchronized (emittedEvents) {
                    emittedEvents.add(new EmittedEvent(eventName, data));
                }
            };

    public ReactContext(Context base) {
        super(base);
    }

    /** The JavaScript side of a module; only the device event emitter is there. */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            return jsInterface.cast(deviceEventEmitter);
        }
        throw new IllegalArgumentException("no JavaScript module " + jsInterface.getName());
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        return moduleInterface.cast(nativeModules.get(moduleInterface));
    }

    /** For the instance manager: registers a module that a package brought. */
    public void addNativeModule(NativeModule module) {
        nativeModules.put(module.getClass(), module);
    }

    /** The events sent to JavaScript so far, oldest first. */
    public List<EmittedEvent> getEmittedEvents() {
        synchronized (emittedEvents) {
            return new ArrayList<>(emittedEvents);
        }
    }

    /** One event sent to JavaScript: its name and its data (a WritableMap, or null). */
    public static final class EmittedEvent {
        public final String name;
        public final Object data;

        EmittedEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }
}
