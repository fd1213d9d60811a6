// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
