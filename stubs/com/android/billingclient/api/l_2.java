// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public class l_2 {
    public static class a_2 {
        public a_2 b(List<String> skus) { return this; }

        public a_2 c(String type) { return this; }

        public l_2 a() { return new l_2(); }
    }

    public static a_2 c() { return new a_2(); }
}
