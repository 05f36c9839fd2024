// Stand-in for the Play Billing library's BillingClientStateListener (SkuDetails-era API):
// Play Billing is a store service that can't be had here; see BillingClient.
package com.android.billingclient.api;

/** Gets connection setup and loss. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
