// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The billing client. The store's catalogue, owned purchases and next purchase answer are shared by all clients. */
public class BillingClient {
    private static final List<SkuDetails> CATALOGUE = Arrays.asList(
            new SkuDetails("coins_100", "100 Coins", "$0.99", 990000, "A pouch of 100 coins", "USD"),
            new SkuDetails("coins_1000", "1000 Coins", "$7.99", 7990000, "A chest of 1000 coins", "USD"),
            new SkuDetails("no_ads", "Remove Ads", "2,49 €", 2490000, "Plays without ads", "EUR"));
    private static final List<Purchase> owned = new ArrayList<>();
    private static int nextCode;
    private static String nextMessage;
    private static int nextState;
    private static int orders;

    static {
        resetStore();
    }

    /** Only tests call this: the store owns nothing and its next purchase flow answers unpaid. */
    public static void resetStore() {
        owned.clear();
        orders = 0;
        answerNext(1, "User canceled", 0);
    }

    /** Only tests call this: the next purchase flow answers purchased, and the store owns the purchase. */
    public static void answerPurchased() {
        answerNext(0, "", 1);
    }

    /** Only tests call this: the next purchase flow answers pending. */
    public static void answerPending() {
        answerNext(0, "", 2);
    }

    /** Only tests call this: the next purchase flow answers this error code and message. */
    public static void answerError(int code, String message) {
        answerNext(code, message, 0);
    }

    /** Only tests call this: the store owns a purchase of this sku. */
    public static void givePurchase(String sku) {
        owned.add(new Purchase("order-" + ++orders, sku, 1));
    }

    private static void answerNext(int code, String message, int state) {
        nextCode = code;
        nextMessage = message;
        nextState = state;
    }

    private static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() { return this; }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() { return new BillingClient(listener); }
    }

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) { return new Builder(); }

    /** Connects. */
    public void startConnection(BillingClientStateListener listener) {
        later(() -> listener.onBillingSetupFinished(new BillingResult(0, "")));
    }

    /** Ends the connection: the stand-in holds nothing open. */
    public void endConnection() {}

    /** Answers the details of the asked skus that the catalogue sells. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : CATALOGUE) {
            if (params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        later(() -> listener.onSkuDetailsResponse(new BillingResult(0, ""), found));
    }

    /** The purchase flow: an owned sku answers 7, otherwise the next answer (unpaid unless a test set it). */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.details.getSku();
        BillingResult result = new BillingResult(nextCode, nextMessage);
        List<Purchase> purchases = null;
        for (Purchase purchase : owned) {
            if (purchase.getSkus().contains(sku)) {
                result = new BillingResult(7, "Item already owned");
            }
        }
        if (result.getResponseCode() == 0) {
            Purchase purchase = new Purchase("order-" + ++orders, sku, nextState);
            if (nextState == 1) {
                owned.add(purchase);
            }
            purchases = Collections.singletonList(purchase);
        }
        answerNext(1, "User canceled", 0);
        BillingResult answer = result;
        List<Purchase> answered = purchases;
        later(() -> listener.onPurchasesUpdated(answer, answered));
    }

    /** Consumes: removes the owned purchase of that token (8 when none is owned). */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean removed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.token));
        later(() -> listener.onConsumeResponse(removed ? new BillingResult(0, "") : new BillingResult(8, "Item not owned"), params.token));
    }

    /** Answers the owned purchases. */
    public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(owned);
        later(() -> listener.onQueryPurchasesResponse(new BillingResult(0, ""), purchases));
    }
}
