/*
 * Concrete OCR screen built on the abstract React host. It supplies the native modules the "ocr"
 * JS app needs and names its bundle asset and module path. In startActivity it turns the launching
 * intent's extras into initial props before mounting the app and showing its root view.
 */
package com.meltavex.meltavex2.ui.rnocr;

import android.os.Bundle;

import com.existfragger.rnimagesize.RNImageSizePackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.horcrux.svg.SvgPackage;
import com.reactcommunity.rnlocalize.RNLocalizePackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.reanimated.ReanimatedPackage;

import java.util.ArrayList;
import java.util.List;

public class RNOCRActivity extends RNAbstractActivity {

    @Override
    public List<ReactPackage> getPackages() {
        // A new ArrayList is built on each call, which the base class needs because it appends
        // packages to the list.
        List<ReactPackage> reactPackages = new ArrayList<>();
        reactPackages.add(new RNImageSizePackage());
        reactPackages.add(new RNLocalizePackage());
        reactPackages.add(new RNGestureHandlerPackage());
        reactPackages.add(new CustomVisionTextDetectorPackage());
        reactPackages.add(new ReanimatedPackage());
        reactPackages.add(new SvgPackage());
        reactPackages.add(new PickerPackage());
        reactPackages.add(new com.reactnativecommunity.cameraroll.CameraRollPackage());
        reactPackages.add(new AsyncStoragePackage());
        return reactPackages;
    }

    @Override
    public void startActivity(ReactRootView mReactRootView, ReactInstanceManager mReactInstanceManager) {
        // Without extras the defaults remain: both modes false and lessonId -1.
        Bundle extras = getIntent().getExtras();
        boolean isVoclistMode = false;
        boolean isDicMode = false;
        long lessonId = -1;
        if(extras != null){
            isVoclistMode = extras.getBoolean("isVoclistMode");
            isDicMode = extras.getBoolean("isDicMode");
            // getLong returns 0 for a missing key, so 0 is treated as absent and -1 is kept; no
            // "lessonId" extra gives -1 in the props, while 42 passes through unchanged.
            if(extras.getLong("lessonId")!= 0)
                lessonId = extras.getLong("lessonId");
        }
        Bundle initialProps = new Bundle();
        initialProps.putBoolean("isVoclistMode", isVoclistMode);
        initialProps.putBoolean("isDicMode", isDicMode);
        initialProps.putBoolean("isIntegratedToExistingApp", true);
        initialProps.putLong("lessonId", lessonId);
        // "ocr" must match the component name the JS bundle registers, or React cannot find the
        // app to run.
        mReactRootView.startReactApplication(mReactInstanceManager, "ocr", initialProps);
        // The root view becomes the activity's whole content.
        setContentView(mReactRootView);
    }

    @Override
    public String getBundleAssetName() {
        // Used by the base class builder as the asset the JS is loaded from, together with the
        // module path below.
        return "index_ocr.android.bundle";
    }

    @Override
    public String getJSMainModulePath() {
        return "packages/ocr/index";
    }
}
