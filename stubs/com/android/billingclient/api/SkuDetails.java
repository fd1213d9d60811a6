// Stand-in for the Play Billing client, under the names the plug-in calls: a plain store that sells a small catalogue and answers unpaid.
package com.android.billingclient.api;

public class SkuDetails {
    public String a() { return null; }

    public String c() { return null; }

    public long d() { return 0; }

    public String e() { return null; }

    public String f() { return null; }

    public String g() { return null; }
}
