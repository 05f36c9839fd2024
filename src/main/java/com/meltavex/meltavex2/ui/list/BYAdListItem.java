/*
 * List row that holds a banner ad of the size given at construction. fillListItem places one
 * AdView in the row's container and requests an ad for it. It does nothing when the recycled row
 * already holds this item's own banner.
 */
package com.meltavex.meltavex2.ui.list;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.meltavex.meltavex2.R;

/**
 * Ad row of the catalog list: a banner of the size the remote configuration gives for the list.
 */
public class BYAdListItem extends BYAbstractListItem {

    private final AdSize adSize;

    public BYAdListItem(AdSize adSize) {
        super(R.layout.listitem_ad);
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    @Override
    public void fillListItem(View view) {
        ViewGroup container = view.findViewById(R.id.relative_ad_view);
        // The tag records which item a banner belongs to. A row reused for a different ad item
        // loses its old banner, while rebinding the same item does not reload its ad.
        if (container.findViewWithTag(this) != null) {
            return;
        }
        container.removeAllViews();
        AdView adView = new AdView(view.getContext());
        adView.setTag(this);
        adView.setAdSize(adSize);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
