// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public class g_2 {
    final String token;

    private g_2(String token) {
        this.token = token;
    }

    public static class a_2 {
        private String token;

        public a_2 b(String token) {
            this.token = token;
            return this;
        }

        public g_2 a() { return new g_2(token); }
    }

    public static a_2 b() { return new a_2(); }
}
