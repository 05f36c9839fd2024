// Stand-in for React Native's Callback: see com.facebook.react.ReactInstanceManager.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
