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

    public String a() { return description; }

    public String c() { return price; }

    public long d() { return micros; }

    public String e() { return currency; }

    public String f() { return sku; }

    public String g() { return title; }
}
