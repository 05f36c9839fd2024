// Stand-in for the Play Billing library's SkuDetails (SkuDetails-era API): Play Billing is a store
// service that can't be had here; see BillingClient.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

/**
 * A product as the store lists it. The store stand-in knows only the products that a test puts
 * into it with BillingClient.putSkuDetails.
 */
public final class SkuDetails {
    private final String sku;
    private final String type;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String freeTrialPeriod;

    /**
     * @param type            BillingClient.SkuType.INAPP or SUBS
     * @param freeTrialPeriod an ISO 8601 period such as "P1W", or "" when there is none
     */
    public SkuDetails(String sku, String type, long priceAmountMicros, String priceCurrencyCode,
                      String freeTrialPeriod) {
        this.sku = sku;
        this.type = type;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /** The price formatted with its currency in the device's locale, e.g. "4,99 €". */
    public String getPrice() {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(priceCurrencyCode));
        return format.format(priceAmountMicros / 1_000_000.0);
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getFreeTrialPeriod() {
        return freeTrialPeriod;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + sku + ", " + type + ", " + priceAmountMicros + " " + priceCurrencyCode + ")";
    }
}
