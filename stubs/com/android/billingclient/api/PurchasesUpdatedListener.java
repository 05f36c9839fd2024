// Stand-in for the Play Billing library's PurchasesUpdatedListener (SkuDetails-era API):
// Play Billing is a store service that can't be had here; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/** Gets purchases that a purchase flow brings. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
