// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    final List<String> skus;

    private SkuDetailsParams(List<String> skus) {
        this.skus = skus;
    }

    public static class Builder {
        private List<String> skus;

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** The product type: the catalogue sells in-app products only. */
        public Builder setType(String type) { return this; }

        public SkuDetailsParams build() { return new SkuDetailsParams(skus); }
    }

    public static Builder newBuilder() { return new Builder(); }
}
