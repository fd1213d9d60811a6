// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    public static class Builder {
        public Builder(Context context, String adUnitId) {}

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }

        public Builder withAdListener(AdListener listener) { return this; }

        public AdLoader build() { return new AdLoader(); }
    }

    public void loadAd(AdRequest request) {}
}
