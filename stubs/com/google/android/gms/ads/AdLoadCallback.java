// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
