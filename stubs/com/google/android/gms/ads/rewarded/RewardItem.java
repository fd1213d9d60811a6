// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
    public String getType() { return null; }

    public int getAmount() { return 0; }
}
