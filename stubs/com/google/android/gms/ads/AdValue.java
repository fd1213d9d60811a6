// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads;

public class AdValue {
    public long getValueMicros() { return 0; }

    public int getPrecisionType() { return 0; }

    public String getCurrencyCode() { return null; }
}
