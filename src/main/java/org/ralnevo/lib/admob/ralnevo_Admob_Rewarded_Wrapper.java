/*
 * Loads and shows AdMob rewarded ads for exactly one placement name and ad unit, and reports each
 * stage as a ralnevo event under the admob SDK key. load starts an asynchronous request whose
 * callback stores the ad and sets the loaded flag, and show works only after that. show attaches
 * the presentation callbacks. The reward listener passed to show raises an ended event, then a
 * rewarded event with the reward type and amount. After dismissal or a failed presentation, the
 * owner's pendingRewardedName is taken, cleared and passed back to load.
 */
package org.ralnevo.lib.admob;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Admob_Rewarded_Wrapper {


    // Rewarded
    static String rewardStartedEvent = "onRewardedVideoAdStarted";
    static String rewardEndedEvent = "onRewardedVideoAdEnded";
    static String rewardLoadedEvent = "onRewardedVideoAdLoaded";
    static String rewardRewardedEvent = "onRewardedVideoAdRewarded";
    static String rewardClickedEvent = "onRewardedVideoAdClicked";
    static String rewardOpenedEvent = "onRewardedVideoAdOpened";
    static String rewardClosedEvent = "onRewardedVideoAdClosed";
    static String rewardShowFailedEvent = "onRewardedVideoAdShowFailed";

    /**
     * The placement name is what events send as "ad"; the ad unit id is used only for the load
     * request.
     */
    private final String placement;
    private final String adUnitId;
    private RewardedAd rewardedAd;
    private final ralnevo_Admob admob;
    private String adSource = "";
    /**
     * Together, loaded and loading allow at most one request or one ready ad at a time. Both are
     * cleared whenever the ad is dismissed or fails to show.
     */
    private boolean loaded = false;
    private boolean loading = false;
    private AdValue adValue = null;

    public ralnevo_Admob_Rewarded_Wrapper(String placement, String adUnitId, ralnevo_Admob admob) {
        this.placement = placement;
        this.adUnitId = adUnitId;
        this.admob = admob;
        this.rewardedAd = null;
    }

    private void raiseEvent(String eventName){
        JSONObject params = new JSONObject();
        try {
            params.put("ad", placement);
            params.put("ad_source", adSource);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, eventName, params);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false without requesting when the name differs from this wrapper's placement, equals
     * the owner's pending rewarded name, or a request or ready ad exists. A true result only means
     * the request was started. For example, a wrapper for "coins" rejects load("gems"), and it
     * also rejects a repeated load("coins") while loading is true.
     */
    public boolean load(String placementName){
        if(!placement.equals(placementName) || admob.pendingRewardedName.equals(placementName) || isLoading() || isLoaded())
            return false;

        loading = true;
        loaded = false;

        final ralnevo_Admob_Rewarded_Wrapper wrapper = this;
        AdRequest adRequest = admob.buildAdRequest(ralnevo_Admob.AD_TYPE_RV).build();
        RewardedAd.load(ralnevo.getActivity(), adUnitId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);
                Log.d("admob", "onAdLoaded");

                wrapper.loaded = true;
                wrapper.loading = false;
                wrapper.rewardedAd = ad;

                // Stored before the loaded event so that event and later ones report the mediation
                // adapter.
                wrapper.adSource = ad.getResponseInfo().getMediationAdapterClassName();

                raiseEvent(ralnevo_Admob_Rewarded_Wrapper.rewardLoadedEvent);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.d("admob", adError.getMessage());
                // loaded was already cleared by load, so clearing loading is enough to let the
                // next load pass the guard.
                wrapper.rewardedAd = null;
                wrapper.loading = false;
                JSONObject params = new JSONObject();
                try {
                    // Concatenating with "" turns a null message into the text "null" instead of a
                    // null value.
                    params.put("error", "" + adError.getMessage());
                } catch (JSONException e) {
                    Log.e("cocos2d-x", "[ralnevo_admob] Failed parsing JSON in onRewardedVideoShowFail.  Error: " + e.getMessage());
                    e.printStackTrace();
                }

                // This load failure is raised under the show-failed event name and carries only
                // the error text, without ad or ad_source.
                ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, ralnevo_Admob_Rewarded_Wrapper.rewardShowFailedEvent, params);
            }
        });
        return true;
    }

    public String getPlacement(){
        return placement;
    }

    public boolean isLoaded(){
        return loaded;
    }

    public boolean isLoading(){
        return loading;
    }

    /**
     * Returns false unless an ad is stored and marked loaded. Otherwise it attaches the callbacks
     * and shows the ad in the current activity.
     */
    public boolean show(){
        if(rewardedAd == null || !isLoaded())
            return false;

        final ralnevo_Admob_Rewarded_Wrapper wrapper = this;
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdClicked() {
                // Called when a click is recorded for an ad.
                super.onAdClicked();
                raiseEvent(ralnevo_Admob_Rewarded_Wrapper.rewardClickedEvent);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                super.onAdDismissedFullScreenContent();

                wrapper.rewardedAd = null;
                wrapper.loading = false;
                wrapper.loaded = false;

                raiseEvent(ralnevo_Admob_Rewarded_Wrapper.rewardClosedEvent);
                // Cleared before calling load because load rejects a name equal to the pending
                // one. For example, pending "coins" becomes "", so load("coins") can pass that
                // check. An empty pending name makes load("") return false unless the placement is
                // "".
                String placement = admob.pendingRewardedName;
                admob.pendingRewardedName = "";
                load(placement);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                super.onAdFailedToShowFullScreenContent(adError);

                wrapper.rewardedAd = null;
                wrapper.loaded = false;
                wrapper.loading = false;

                raiseEvent(ralnevo_Admob_Rewarded_Wrapper.rewardShowFailedEvent);

                String placement = admob.pendingRewardedName;
                admob.pendingRewardedName = "";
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

                // The opened and started events are raised together, in that order, when the ad
                // appears.
                raiseEvent(ralnevo_Admob_Rewarded_Wrapper.rewardOpenedEvent);
                raiseEvent(ralnevo_Admob_Rewarded_Wrapper.rewardStartedEvent);
            }
        });

        rewardedAd.show(ralnevo.getActivity(), new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {

                // The ended event always comes before the rewarded event for the same reward.
                raiseEvent(ralnevo_Admob_Rewarded_Wrapper.rewardEndedEvent);

                JSONObject params = new JSONObject();
                try {
                    params.put("placement", placement);
                    params.put("ad_source", adSource);
                    params.put("reward_name", rewardItem.getType());
                    params.put("reward_amount", rewardItem.getAmount());
                    // Paid-value fields are added only when adValue is non-null. adValue is reset
                    // afterwards so the same value is not attached to a later reward.
                    if (adValue != null) {
                        params.put("ad_paid_value", adValue.getValueMicros());
                        params.put("ad_paid_precision", adValue.getPrecisionType());
                        params.put("ad_paid_currency", adValue.getCurrencyCode());
                        adValue = null;
                    }
                } catch (JSONException e) {
                    Log.e("cocos2d-x", "[ralnevo_admob] Failed parsing JSON in onRewardedVideoAdRewarded.  Error: " + e.getMessage());
                    e.printStackTrace();
                }

                ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, ralnevo_Admob_Rewarded_Wrapper.rewardRewardedEvent, params);
            }
        });
        return true;
    }
}
