// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public class e_2 {
    final SkuDetails details;

    private e_2(SkuDetails details) {
        this.details = details;
    }

    public static class a_2 {
        private SkuDetails details;

        public a_2 b(SkuDetails details) {
            this.details = details;
            return this;
        }

        public e_2 a() { return new e_2(details); }
    }

    public static a_2 b() { return new a_2(); }
}
