/*
 * Hosts a React Native screen inside a native activity. onCreate loads the native libraries, adds
 * the core and safe-area packages to the subclass's packages, and builds a ReactInstanceManager
 * that runs from a bundled JS asset with developer support off. It then hands the root view and
 * manager to the subclass's startActivity to mount the app. Lifecycle, back, menu-key and
 * activity-result events are forwarded to the manager afterwards. Permission requests from JS are
 * deferred: the listener is stored on request, the result is wrapped in a callback, and that
 * callback runs on the next onResume.
 */
package com.meltavex.meltavex2.ui.rnocr;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;

import java.util.List;

public abstract class RNAbstractActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {
  private ReactRootView mReactRootView;
  private ReactInstanceManager mReactInstanceManager;
  private PermissionListener mPermissionListener;
  /**
   * Pending permission result, set in onRequestPermissionsResult and run then cleared in onResume,
   * so the listener receives the result while the activity is resumed.
   */
  private Callback mPermissionsCallback;

  /**
   * Called once at the end of onCreate with the newly built view and manager; implementations
   * start the React application on the view and make it the content.
   */
  public abstract void startActivity(ReactRootView mReactRootView, ReactInstanceManager mReactInstanceManager);
  /**
   * The returned list must be mutable, because onCreate appends two more packages to it.
   */
  public abstract List<ReactPackage> getPackages();
  public abstract String getBundleAssetName();
  public abstract String getJSMainModulePath();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The native libraries have to be loaded before any React object below is created.
      SoLoader.init(this, false);

      List<ReactPackage> reactPackages = getPackages();
      reactPackages.add(new MainReactPackage());
      reactPackages.add(new SafeAreaContextPackage());

      final String bundleAssetName = getBundleAssetName();
      final String jsMainModulePath = getJSMainModulePath();
      mReactRootView = new ReactRootView(this);
      // The instance starts in the RESUMED lifecycle state and, with developer support off, loads
      // JS from the named bundle asset instead of a packager server.
      mReactInstanceManager = ReactInstanceManager.builder()
              .setApplication(getApplication())
              .setCurrentActivity(this)
              .setBundleAssetName(bundleAssetName)
              .setJSMainModulePath(jsMainModulePath)
              .addPackages(reactPackages)
              .setUseDeveloperSupport(false)
              .setInitialLifecycleState(LifecycleState.RESUMED)
              .build();

      startActivity(mReactRootView, mReactInstanceManager);
  }

  @Override
  public void invokeDefaultOnBackPressed() {
    // React calls this when JS does not handle a back press, giving the normal activity back
    // behaviour.
    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (mReactInstanceManager != null) {
      mReactInstanceManager.onHostPause(this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

    if (mReactInstanceManager != null) {
      // Passing this as the back-button handler lets React route unhandled back presses to
      // invokeDefaultOnBackPressed.
      mReactInstanceManager.onHostResume(this, this);
    }

    // Delivers the stored permission result once, then clears it so a later resume does not
    // deliver it again.
    if (mPermissionsCallback != null) {
      mPermissionsCallback.invoke();
      mPermissionsCallback = null;
    }
  }

  @Override
  protected void onDestroy() {
      super.onDestroy();

      if (mReactInstanceManager != null) {
      // The host is destroyed first, then the JS application is unmounted from the root view.
      mReactInstanceManager.onHostDestroy(this);
      }
      if (mReactRootView != null) {
      mReactRootView.unmountReactApplication();
      }
  }

  @Override
  public void onBackPressed() {
    if (mReactInstanceManager != null) {
      // Back goes to JS first; if JS does not consume it, React comes back through
      // invokeDefaultOnBackPressed.
      mReactInstanceManager.onBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The menu key opens React's developer options dialog and consumes the event; every other key
    // goes to the superclass.
    if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
      mReactInstanceManager.showDevOptionsDialog();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Results go to the manager so native modules that launched an activity can receive them.
    mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
  }

  @Override
  public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
    // Only one listener is kept, so a new request replaces the previous one.
    mPermissionListener = listener;
    requestPermissions(permissions, requestCode);
  }

  @Override
  public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                         final int[] grantResults) {
    // The result is not delivered here but on the next onResume; the listener is cleared only when
    // it returns true, so a listener returning false stays registered for later results.
    mPermissionsCallback = new Callback() {
      @Override
      public void invoke(Object... args) {
        if (mPermissionListener != null &&
                mPermissionListener.onRequestPermissionsResult(requestCode, permissions,
                        grantResults)) {
          mPermissionListener = null;
        }
      }
    };
  }

}
