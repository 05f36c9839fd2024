// Stand-in for React Native's PermissionListener: see ReactInstanceManager.
package com.facebook.react.modules.core;

public interface PermissionListener {
    /** @return true when the listener is done and can be dropped */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
