/*
 * Turns banner AdView callbacks into named ralnevo events raised under ralnevo_Admob.SDK_KEY, and
 * keeps the owning container's loaded flag in step with load results, which isReady reads. Most
 * events carry the ad unit id and the mediation adapter class name from the last successful load.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Admob_Banner_AdListener extends AdListener {
    final private String adId;
    private final AdView adView;

    ralnevo_Banner_Ad_Container bannerContainer;

    static String adLoadedEvent = "adViewDidReceiveAd";
    static String adFailedEvent = "adViewDidFailToReceiveAdWithError";
    static String adDismissedEvent = "adViewDidDismissScreen";
    static String adPresentedEvent = "adViewWillPresentScreen";
    static String adLeftApplicationEvent = "adViewWillLeaveApplication";

    /**
     * Empty until the first successful load, then kept for later click, open and close events.
     */
    private String adSource = "";

    public ralnevo_Admob_Banner_AdListener(String adId,
                                               ralnevo_Banner_Ad_Container bannerContainer,
                                               AdView adView) {
        this.adId = adId;
        this.bannerContainer = bannerContainer;
        this.adView = adView;
    }

    private void raiseEvent(String name) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("ad", adId);
            jo.put("ad_source", adSource);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, name, jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // Clicks are reported as the leave-application event.
        raiseEvent(adLeftApplicationEvent);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        raiseEvent(adDismissedEvent);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Cleared so isReady reports false after a failed refresh.
        bannerContainer.loaded = false;
        JSONObject jo = new JSONObject();
        try {
            jo.put("ad", adId);
            // The failure event carries the LoadAdError object in place of ad_source.
            jo.put("error", loadAdError);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, adFailedEvent, jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        bannerContainer.loaded = true;
        // Recorded before raising the event, so the load event and later events name the adapter
        // that served this ad.
        adSource = adView.getResponseInfo().getMediationAdapterClassName();
        raiseEvent(adLoadedEvent);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        raiseEvent(adPresentedEvent);
    }
}
