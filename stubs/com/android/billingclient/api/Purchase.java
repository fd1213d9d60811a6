// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/** A purchase: its JSON data carries the order id, sku and token; the signature is a digest of that data. */
public class Purchase {
    private final String orderId;
    private final String json;
    private final int state;
    private final String token = UUID.randomUUID().toString();
    private final String signature;
    private final List<String> skus;

    Purchase(String orderId, String sku, int state) {
        this.orderId = orderId;
        this.state = state;
        skus = Collections.singletonList(sku);
        try {
            json = new JSONObject().put("orderId", orderId).put("productId", sku).put("purchaseToken", token).toString();
            signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOrderId() { return orderId; }

    public String getOriginalJson() { return json; }

    /** 1 purchased, 2 pending. */
    public int getPurchaseState() { return state; }

    public String getPurchaseToken() { return token; }

    public String getSignature() { return signature; }

    public List<String> getSkus() { return skus; }
}
