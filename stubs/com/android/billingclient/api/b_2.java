// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class b_2 {
    public static class a_2 {
        public a_2 b() { return this; }

        public a_2 c(k_2 listener) { return this; }

        public b_2 a() { return new b_2(); }
    }

    public static a_2 d(Context context) { return new a_2(); }

    public void g(d_2 listener) {}

    public void b() {}

    public void f(l_2 params, m_2 listener) {}

    public void c(Activity activity, e_2 params) {}

    public void a(g_2 params, h_2 listener) {}

    public void e(String type, j_2 listener) {}
}
