// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public class e_2 {
    public static class a_2 {
        public a_2 b(SkuDetails details) { return this; }

        public e_2 a() { return new e_2(); }
    }

    public static a_2 b() { return new a_2(); }
}
