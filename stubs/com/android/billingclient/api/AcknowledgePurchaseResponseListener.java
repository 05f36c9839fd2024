// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener (SkuDetails-era API):
// Play Billing is a store service that can't be had here; see BillingClient.
package com.android.billingclient.api;

/** Gets the answer to an acknowledgement. */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
