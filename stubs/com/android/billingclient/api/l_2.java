// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class l_2 {
    final List<String> skus;

    private l_2(List<String> skus) {
        this.skus = skus;
    }

    public static class a_2 {
        private List<String> skus;

        public a_2 b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** The product type: the catalogue sells in-app products only. */
        public a_2 c(String type) { return this; }

        public l_2 a() { return new l_2(skus); }
    }

    public static a_2 c() { return new a_2(); }
}
