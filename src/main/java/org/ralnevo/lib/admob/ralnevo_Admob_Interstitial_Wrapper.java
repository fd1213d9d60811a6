/*
 * Loads and shows AdMob interstitials for one ad unit on behalf of any placement name registered
 * with it, and reports each stage as a ralnevo event under the admob SDK key. load starts an
 * asynchronous request. Its callback stores the ad and sets the loaded and loading flags, and show
 * works only after that callback has stored an ad. The owning ralnevo_Admob supplies the request
 * builder and a shared pendingInterstitialName. When a shown ad is dismissed or fails to present,
 * that name is taken, cleared and passed back to load so the next ad is fetched.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Wraps one interstitial ad unit that can serve several placement names. The loaded and loading
 * flags allow at most one request or one ready ad at a time. Every state change is reported
 * through ralnevo events.
 */
class ralnevo_Admob_Interstitial_Wrapper extends AdListener {

    /**
     * Event names passed as the second argument to ralnevo.raiseRalneVoEvent, one for each ad
     * stage.
     */
    static String interstitialReceivedEvent = "interstitialDidReceiveAd";
    static String interstitialFailedEvent = "interstitialDidFailToReceiveAdWithError";
    static String interstitialDismissedEvent = "interstitialDidDismissScreen";
    static String interstitialPresentedEvent = "interstitialWillPresentScreen";
    static String interstitialLeftApplicationEvent = "interstitialWillLeaveApplication";
    static String interstitialFailedPresentEvent = "interstitialDidFailToPresentScreen";

    private InterstitialAd interstitialAd;
    private final ralnevo_Admob admob;
    protected String adId;
    protected ArrayList<String> placements;

    /**
     * logName changes only through setLogName and adSource only after a successful load, so events
     * raised before then carry empty strings for them.
     */
    private String logName = "";
    private String adSource = "";
    private boolean loaded = false;
    private boolean loading = false;

    public ralnevo_Admob_Interstitial_Wrapper(final String adId, String placement, ralnevo_Admob admob) {
        this.admob = admob;
        this.adId = adId;
        interstitialAd = null;
        placements = new ArrayList<>();
        addPlacement(placement);
    }

    /**
     * Each event carries the ad unit id, the mediation adapter class name and the log name. A
     * JSONException while building it is printed and the event is not raised.
     */
    private void raiseEvent(String eventName){
        JSONObject params = new JSONObject();
        try {
            params.put("ad", adId);
            params.put("ad_source", adSource);
            params.put("log_name", logName);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, eventName, params);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates are not filtered; containsPlacement only asks whether a name is present, so a
     * repeated name changes nothing there.
     */
    protected void addPlacement(String placement){
        placements.add(placement);
    }


    /**
     * Returns false without requesting when the name is not registered, equals the owner's pending
     * interstitial name, or a request or ready ad already exists. A true result only means a
     * request was started, and the outcome arrives later through the callback. For example, with
     * placements ["menu"] and nothing loaded, load("menu") starts a request, and a second
     * load("menu") before the callback returns false because loading is true.
     */
    public boolean load(String placementName){
        if(!containsPlacement(placementName) || admob.pendingInterstitialName.equals(placementName) || isLoading() || isLoaded())
            return false;

        loaded = false;
        loading = true;

        // Lets the callbacks write this wrapper's flags explicitly from inside the anonymous
        // class.
        final ralnevo_Admob_Interstitial_Wrapper wrapper = this;

        AdRequest adRequest = admob.buildAdRequest(ralnevo_Admob.AD_TYPE_INTERSTITIAL).build();
        InterstitialAd.load(ralnevo.getActivity(), adId, adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                // Clearing both flags lets a later load call pass the guard again.
                wrapper.loaded = false;
                wrapper.loading = false;
                interstitialAd = null;

                JSONObject params = new JSONObject();
                try {
                    params.put("ad", adId);
                    params.put("log_name", logName);
                    // The LoadAdError object itself goes into params, and this event carries no
                    // ad_source.
                    params.put("error", loadAdError);

                    ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, ralnevo_Admob_Interstitial_Wrapper.interstitialFailedEvent, params);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);

                wrapper.loaded = true;
                wrapper.loading = false;
                wrapper.interstitialAd = interstitialAd;

                // Recorded before the event so the received event reports which mediation adapter
                // filled the ad.
                adSource = interstitialAd.getResponseInfo().getMediationAdapterClassName();

                raiseEvent(ralnevo_Admob_Interstitial_Wrapper.interstitialReceivedEvent);

            }
        });

        return true;
    }


    public boolean isLoaded(){
        return loaded;
    }

    public boolean isLoading(){
        return loading;
    }

    /**
     * Calls equals on placementName, so a null name throws a NullPointerException instead of
     * returning false.
     */
    public boolean containsPlacement(String placementName){
        for (String p : placements) {
            if(placementName.equals(p)) {
                return true;
            }
        }
        return false;
    }

    public void setLogName(String logName){
        this.logName = logName;
    }


    /**
     * Returns false unless an ad is stored and marked loaded. The callback is attached before show
     * so every presentation stage is reported.
     */
    public boolean show(){
        if(interstitialAd == null || !isLoaded())
            return false;

        final ralnevo_Admob_Interstitial_Wrapper wrapper = this;
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                super.onAdClicked();
                // A recorded click is reported as the leave-application event.
                raiseEvent(ralnevo_Admob_Interstitial_Wrapper.interstitialLeftApplicationEvent);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                super.onAdDismissedFullScreenContent();

                wrapper.loaded = false;
                wrapper.loading = false;
                interstitialAd = null;

                raiseEvent(ralnevo_Admob_Interstitial_Wrapper.interstitialDismissedEvent);

                // The pending name is cleared before load because load rejects a name equal to it.
                // For example, pending "level_end" becomes "", and load("level_end") can then pass
                // that check. If nothing was pending, load("") returns false unless "" was
                // registered.
                String placement = admob.pendingInterstitialName;
                admob.pendingInterstitialName = "";
                load(placement);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                super.onAdFailedToShowFullScreenContent(adError);

                // Same reset as on dismissal, so a failed presentation leaves the wrapper free to
                // load again.
                interstitialAd = null;
                loading = false;
                loaded = false;

                raiseEvent(ralnevo_Admob_Interstitial_Wrapper.interstitialFailedPresentEvent);

                String placement = admob.pendingInterstitialName;
                admob.pendingInterstitialName = "";
                load(placement);
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                super.onAdImpression();

            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                super.onAdShowedFullScreenContent();

                raiseEvent(ralnevo_Admob_Interstitial_Wrapper.interstitialPresentedEvent);
            }
        });

        interstitialAd.show(ralnevo.getActivity());
        return true;
    }
}
