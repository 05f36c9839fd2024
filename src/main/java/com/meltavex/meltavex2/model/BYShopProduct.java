package com.meltavex.meltavex2.model;

import com.android.billingclient.api.SkuDetails;

import java.io.Serializable;

/**
 * A product of the in-app shop, as the server's product answer (IAP/android/products) gives it. The
 * product id is the store's product (SKU) id; the store's details (price) are attached once the
 * store has answered for it. They are not kept when the product is saved.
 */
public class BYShopProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private String productId;
    private String name;
    private String imageUrl;
    private String summary;
    private String description;
    private transient SkuDetails skuDetails;

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
