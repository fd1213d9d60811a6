/*
 * Turns IronSource interstitial callbacks into ralnevo events whose data holds the "ad" id. Load
 * failure is raised under adId and adds the error code; the other callbacks go through raiseEvent
 * under SDK_KEY.
 */
package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * <p>org.ralnevo.lib.supersonic.ralnevo_Supersonic_Interstitial_Listener.java</p>
 * <p>
 * Forwards Supersonic's interstitial ad callbacks as ralnevo events.
 */
class ralnevo_Supersonic_Interstitial_Listener implements InterstitialListener {

    private String adId;

    public ralnevo_Supersonic_Interstitial_Listener(String adId) {
        this.adId = adId;
    }

    private void raiseEvent( String event) {

        JSONObject data = new JSONObject();
        try {
            data.put("ad", adId);
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, event, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        raiseEvent("interstitialWillLeaveApplication");
    }

    @Override
    public void onInterstitialAdClosed() {
        raiseEvent("interstitialDidDismissScreen");
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        JSONObject data = new JSONObject();
        try {
            data.put("ad", adId);
            data.put("error", ironSourceError.getErrorCode());
            // Uses adId, not SDK_KEY, as the event source.
            ralnevo.raiseRalneVoEvent(adId, "interstitialDidFailToReceiveAdWithError", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialAdOpened() {
        // Both opening and a successful show raise "interstitialWillPresentScreen", so a listener
        // may see it from either callback.
        raiseEvent("interstitialWillPresentScreen");
    }

    @Override
    public void onInterstitialAdReady() {
        raiseEvent("interstitialDidReceiveAd");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        // A failed show raises no event.
        return;
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        raiseEvent("interstitialWillPresentScreen"); }
}
