/*
 * Listens to one native ad's lifecycle and reports load, failure, open and close as ralnevo events
 * tagged with its ad id. It reads the mediation adapter name from the container's nativeAd when
 * the load completes. The container must therefore hold the ad by then for ad_source to be filled.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Admob_Native_AdListener extends AdListener {

    static String nativeReceivedEvent = "nativeDidReceiveAd";
    static String nativeFailedEvent = "nativeDidFailToReceiveAdWithError";
    static String nativeDismissedEvent = "nativDidDismissScreen";
    static String nativePresentedEvent = "nativeWillPresentScreen";

    private final String adId;
    private ralnevo_Native_Ad_Container nativeContainer;
    private String adSource;

    public ralnevo_Admob_Native_AdListener(final String adId, ralnevo_Native_Ad_Container container){
        this.adId = adId;
        this.nativeContainer = container;
    }

    /**
     * adSource stays null until onAdLoaded finds an adapter name. A JSONException is printed and
     * the event is not raised.
     */
    private void raiseEvent(String eventName){
        JSONObject params = new JSONObject();
        try {
            params.put("ad", adId);
            params.put("ad_source", adSource);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, eventName, params);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        raiseEvent(ralnevo_Admob_Native_AdListener.nativeDismissedEvent);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        JSONObject params = new JSONObject();
        try {
            params.put("ad", adId);
            // The LoadAdError object itself is stored, and this event carries no ad_source.
            params.put("error", loadAdError);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, ralnevo_Admob_Native_AdListener.nativeFailedEvent, params);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        // Both the ad and its adapter name are checked for null, so if either is missing the
        // previous adSource is kept.
        if(nativeContainer.nativeAd != null && nativeContainer.nativeAd.getMediationAdapterClassName() != null)
            adSource = nativeContainer.nativeAd.getMediationAdapterClassName();

        raiseEvent(ralnevo_Admob_Native_AdListener.nativeReceivedEvent);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        raiseEvent(ralnevo_Admob_Native_AdListener.nativePresentedEvent);
    }
}
