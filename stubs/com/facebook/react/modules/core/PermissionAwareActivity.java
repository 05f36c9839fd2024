// Stand-in for React Native's PermissionAwareActivity: see ReactInstanceManager.
package com.facebook.react.modules.core;

/** An activity that asks for permissions on a native module's behalf. */
public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
