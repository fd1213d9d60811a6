// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public class ConsumeParams {
    final String token;

    private ConsumeParams(String token) {
        this.token = token;
    }

    public static class Builder {
        private String token;

        public Builder setPurchaseToken(String token) {
            this.token = token;
            return this;
        }

        public ConsumeParams build() { return new ConsumeParams(token); }
    }

    public static Builder newBuilder() { return new Builder(); }
}
