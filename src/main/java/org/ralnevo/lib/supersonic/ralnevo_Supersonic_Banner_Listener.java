/*
 * Turns IronSource banner callbacks into ralnevo events whose data carries the "ad" id given at
 * construction. Most callbacks go through raiseEvent under SDK_KEY. Load failure builds its own
 * payload with the error code and uses adId as the event source instead.
 */
package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * <p>org.ralnevo.lib.supersonic.ralnevo_Supersonic_Banner_Listener.java</p>
 * <p>
 * Forwards Supersonic's banner ad callbacks as ralnevo events.
 */
class ralnevo_Supersonic_Banner_Listener implements BannerListener {

    /**
     * Event names shared by the banner callbacks below.
     */
    protected static String loadedEvent = "adViewDidReceiveAd";
    protected static String loadFailedEvent = "adViewDidFailToReceiveAdWithError";
    protected static String leftApplicationEvent = "adViewWillLeaveApplication";
    protected static String presentScreenEvent = "adViewWillPresentScreen";
    protected static String dismissScreenEvent = "adViewDidDismissScreen";


    private String adId;

    public ralnevo_Supersonic_Banner_Listener(String adId) {
        this.adId = adId;
    }

    private void raiseEvent(String event) {

        JSONObject data = new JSONObject();
        try {
            data.put("ad", adId);
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, event, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBannerAdClicked() {
        // A click is reported with the same event as leaving the application.
        raiseEvent(leftApplicationEvent);
    }

    @Override
    public void onBannerAdLeftApplication() {
        raiseEvent(leftApplicationEvent);
    }


    @Override
    public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
        JSONObject data = new JSONObject();
        try {
            data.put("ad", adId);
            // Sends only the numeric error code, with no message.
            data.put("error", ironSourceError.getErrorCode());
           ralnevo.raiseRalneVoEvent(adId, loadFailedEvent, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBannerAdLoaded() {
        // Sent each time the SDK reports a loaded banner.
        raiseEvent(loadedEvent);

    }

    @Override
    public void onBannerAdScreenDismissed() {
        raiseEvent(dismissScreenEvent);
    }

    @Override
    public void onBannerAdScreenPresented() {
        raiseEvent(presentScreenEvent);
    }
}
