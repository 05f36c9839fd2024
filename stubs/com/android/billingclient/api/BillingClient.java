// Stand-in for the Play Billing library's BillingClient (the SkuDetails-era API that billing/ and
// ui/ call). Play Billing is a store service that can't be had here, so this plays the store on
// the device: it connects, lists only the products that were put into it, and answers UNPAID. It
// holds no purchase and a launched purchase flow never completes, unless a test's own call to
// addTestPurchase sets one. Answers arrive on the main thread, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BillingClient {

    @Retention(RetentionPolicy.SOURCE)
    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    // The store: the products it lists, the purchases it holds and the flows still open.
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final Map<String, BillingClient> openFlows = new LinkedHashMap<>();
    private static final List<String> launchedFlowSkus = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
        synchronized (BillingClient.class) {
            openFlows.values().removeIf(client -> client == this);
        }
    }

    /** Answers with the listed products among those asked for, of the type asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails details = products.get(sku);
                if (details != null && details.getType().equals(params.getSkuType())) found.add(details);
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
    }

    /**
     * Opens the purchase flow. Nobody pays here, so it stays open: no purchase reaches the
     * listener unless a test calls addTestPurchase for this product.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        SkuDetails details = params.getSkuDetails();
        if (details == null) return result(BillingResponseCode.DEVELOPER_ERROR, "no SkuDetails");
        synchronized (BillingClient.class) {
            if (!products.containsKey(details.getSku())) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "unknown product");
            }
            if (ownedPurchase(details.getSku()) != null) {
                BillingResult owned = result(BillingResponseCode.ITEM_ALREADY_OWNED, "already owned");
                mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(owned, null));
                return owned;
            }
            launchedFlowSkus.add(details.getSku());
            openFlows.put(details.getSku(), this);
        }
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(disconnected(), null);
        List<Purchase> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : purchases) {
                SkuDetails details = products.get(purchase.getSku());
                if (details != null && details.getType().equals(skuType)) found.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), found);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        BillingResult answer;
        if (!ready) {
            answer = disconnected();
        } else {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "no such purchase");
            synchronized (BillingClient.class) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                        purchase.setAcknowledged();
                        answer = result(BillingResponseCode.OK, "");
                    }
                }
            }
        }
        BillingResult finalAnswer = answer;
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(finalAnswer));
    }

    // ---- hooks: only a test's own call lists products or pays ----

    /** Lists a product in the store, with the price and trial that a test gives. */
    public static synchronized void putSkuDetails(SkuDetails details) {
        products.put(details.getSku(), details);
    }

    /**
     * Makes a purchase of a listed product, as if it had been paid. An open purchase flow for it
     * completes and hands the purchase to its client's listener.
     */
    public static synchronized Purchase addTestPurchase(String sku) {
        if (!products.containsKey(sku)) throw new IllegalArgumentException("not listed: " + sku);
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString());
        purchases.add(purchase);
        BillingClient flowClient = openFlows.remove(sku);
        if (flowClient != null) {
            List<Purchase> bought = Collections.singletonList(purchase);
            flowClient.mainHandler.post(() -> flowClient.purchasesUpdatedListener
                    .onPurchasesUpdated(result(BillingResponseCode.OK, ""), new ArrayList<>(bought)));
        }
        return purchase;
    }

    /** The products that purchase flows were launched for, oldest first. */
    public static synchronized List<String> getLaunchedFlowSkus() {
        return new ArrayList<>(launchedFlowSkus);
    }

    /** Empties the store. */
    public static synchronized void resetTestStore() {
        products.clear();
        purchases.clear();
        openFlows.clear();
        launchedFlowSkus.clear();
    }

    private static Purchase ownedPurchase(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) return purchase;
        }
        return null;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("a PurchasesUpdatedListener is needed");
            return new BillingClient(listener);
        }
    }
}
