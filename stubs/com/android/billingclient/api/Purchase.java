// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    public String a() { return null; }

    public String b() { return null; }

    public int c() { return 0; }

    public String d() { return null; }

    public String e() { return null; }

    public List<String> f() { return null; }
}
