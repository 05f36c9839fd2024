// Stand-in for the Google Mobile Ads full-screen ad (an ad service, not served here): there is
// no ad network, so a request never fills, the ad is never loaded and show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** The error code the ad service gives when it has no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Context context;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** The ad unit only matters to the ad network, which is not here. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
