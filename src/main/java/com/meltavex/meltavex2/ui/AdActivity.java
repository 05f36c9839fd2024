package com.meltavex.meltavex2.ui;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.R;
import com.meltavex.meltavex2.authorization.BYAuthorityManager;
import com.meltavex.meltavex2.databinding.ActivityAdBinding;
import com.meltavex.meltavex2.model.BYFeatureType;

/**
 * A drawer screen with an ad banner below its content (activity_ad). The banner shows when the
 * build has ads and the user has neither ad-free right.
 */
public abstract class AdActivity extends BYAbstractMenuActivity {

    private AdView adView;

    /** Puts activity_ad into the drawer frame, and the screen's layout into its slot above the banner. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_ad);
        ActivityAdBinding binding = ActivityAdBinding.bind(((ViewGroup) findViewById(R.id.ad_view_frame).getParent()));
        binding.contentView.setLayoutResource(layoutResID);
        binding.contentView.inflate();
        if (BuildConfig.ENABLE_AD
                && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.FEATURE_AD_FREE)
                && !BYAuthorityManager.getInstance().hasUserRightOf(BYFeatureType.FEATURE_AD_FREE_MOBILE)) {
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            binding.adViewFrame.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
