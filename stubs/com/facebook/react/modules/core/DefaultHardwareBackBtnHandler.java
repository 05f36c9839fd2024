// Stand-in for React Native's DefaultHardwareBackBtnHandler: see ReactInstanceManager.
package com.facebook.react.modules.core;

/** The activity's own back handling, for a back press that JavaScript leaves alone. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
