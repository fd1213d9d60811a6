// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    private final String headline;
    private final String mediationAdapterClassName;

    public NativeAd(String headline, String mediationAdapterClassName) {
        this.headline = headline;
        this.mediationAdapterClassName = mediationAdapterClassName;
    }

    public String getHeadline() { return headline; }

    public String getMediationAdapterClassName() { return mediationAdapterClassName; }

    /** Nothing is held that needs freeing. */
    public void destroy() {}
}
