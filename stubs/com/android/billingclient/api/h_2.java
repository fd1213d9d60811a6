// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public interface h_2 {
    void onConsumeResponse(f_2 result, String purchaseToken);
}
