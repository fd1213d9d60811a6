// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public class BillingFlowParams {
    final SkuDetails details;

    private BillingFlowParams(SkuDetails details) {
        this.details = details;
    }

    public static class Builder {
        private SkuDetails details;

        public Builder setSkuDetails(SkuDetails details) {
            this.details = details;
            return this;
        }

        public BillingFlowParams build() { return new BillingFlowParams(details); }
    }

    public static Builder newBuilder() { return new Builder(); }
}
