// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;
    private final long micros;
    private final String description;
    private final String currency;

    SkuDetails(String sku, String title, String price, long micros, String description, String currency) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.micros = micros;
        this.description = description;
        this.currency = currency;
    }

    public String getDescription() { return description; }

    public String getPrice() { return price; }

    public long getPriceAmountMicros() { return micros; }

    public String getPriceCurrencyCode() { return currency; }

    public String getSku() { return sku; }

    public String getTitle() { return title; }
}
