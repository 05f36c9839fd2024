package com.meltavex.meltavex2.cloud;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the store purchases that the sync found to the server, which checks them with the store and
 * grants the rights they pay for (as user features, which the sync then downloads). A purchase the
 * server refuses grants nothing and fails the sync, which tells the user; it stays for the next one.
 */
public class BYPurchaseVerificationHandler {

    private static List<Purchase> purchasesToVerify = new ArrayList<>();

    public static List<Purchase> getPurchasesToVerify() {
        return purchasesToVerify;
    }

    public static void setPurchasesToVerify(List<Purchase> purchases) {
        purchasesToVerify = purchases;
    }

    public void verify(BYRESTConnector restConnector, Context context) throws Exception {
        if (purchasesToVerify.isEmpty()) {
            return;
        }
        JsonArray purchases = new JsonArray();
        for (Purchase purchase : purchasesToVerify) {
            JsonObject p = new JsonObject();
            p.addProperty("purchaseToken", purchase.getPurchaseToken());
            p.addProperty("sku", purchase.getSku());
            p.addProperty("packageName", context.getPackageName());
            purchases.add(p);
        }
        restConnector.requestResourceFromUserService(JsonArray.class, BYPaths.IN_APP_PURCHASE_VERIFY,
                purchases.toString(), false, true);
        purchasesToVerify.clear();
    }
}
