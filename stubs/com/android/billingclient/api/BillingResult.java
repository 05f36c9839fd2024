// Stand-in for the Play Billing library's BillingResult (SkuDetails-era API): Play Billing is a
// store service that can't be had here; see BillingClient.
package com.android.billingclient.api;

/** A response code from BillingClient.BillingResponseCode with its message. */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult(" + responseCode + ", " + debugMessage + ")";
    }
}
