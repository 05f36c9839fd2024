// Stand-in for the Play Billing library's Purchase (SkuDetails-era API): Play Billing is a store
// service that can't be had here; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

/** A purchase of one product. Only a test's own BillingClient.addTestPurchase call makes one. */
public final class Purchase {
    private final String sku;
    private final String purchaseToken;
    private boolean acknowledged;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    void setAcknowledged() {
        acknowledged = true;
    }

    @Override
    public String toString() {
        return "Purchase(" + sku + ", " + purchaseToken + ", acknowledged=" + acknowledged + ")";
    }

    /** What BillingClient.queryPurchases answers. */
    public static final class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        /** null when the query failed. */
        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
