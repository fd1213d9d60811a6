// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;
    private final String message;

    public BillingResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getDebugMessage() { return message; }

    public int getResponseCode() { return code; }
}
