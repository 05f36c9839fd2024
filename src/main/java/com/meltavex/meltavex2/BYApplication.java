package com.meltavex.meltavex2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Static helpers for screens: orientation lock while work is pending, display size and the height
 * of the soft keyboard.
 */
public final class BYApplication {

    private BYApplication() {
    }

    /** Keeps the activity in its current orientation until {@link #allowOrientationChange}. */
    public static void restrictOrientationChange(Activity activity) {
        int orientation = activity.getResources().getConfiguration().orientation;
        activity.setRequestedOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    public static void allowOrientationChange(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Stores the height the soft keyboard takes from the root view, per orientation, in the prefs
     * {@code keyboardSizePortrait} / {@code keyboardSizeLandscape}.
     *
     * @return whether a keyboard is shown (it covers more than a quarter of the screen)
     */
    public static boolean setKeyboardHeight(View rootView, Activity activity) {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int keyboardHeight = screenHeight - visible.bottom;
        if (keyboardHeight <= screenHeight / 4) {
            return false;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        activity.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE).edit()
                .putInt(landscape ? "keyboardSizeLandscape" : "keyboardSizePortrait", keyboardHeight)
                .apply();
        return true;
    }
}
