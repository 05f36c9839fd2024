// Stand-in for the Play Billing library's SkuDetailsResponseListener (SkuDetails-era API):
// Play Billing is a store service that can't be had here; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/** Gets the answer to a product-details query. */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
