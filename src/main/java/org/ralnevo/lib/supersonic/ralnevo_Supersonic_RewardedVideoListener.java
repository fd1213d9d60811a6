/*
 * Forwards each IronSource rewarded video callback as a ralnevo event, named by the matching
 * constant in ralnevo_Supersonic and raised with adId as the source. Payloads vary: the reward and
 * click callbacks carry the placement name, reward name and amount, availability carries "flag",
 * and show failure carries the error message. The remaining callbacks send an empty object. A JSON
 * error while filling the data is logged, and the event is still raised with whatever fields were
 * already set.
 */
package org.ralnevo.lib.supersonic;

import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * <h5>org.ralnevo.lib.supersonic.ralnevo_Supersonic_RewardedVideoListener</h5>
 * An implementation of the RewardedVideoListener interface adapted to the
 * ralnevo interface.
 */
class ralnevo_Supersonic_RewardedVideoListener implements RewardedVideoListener {

    private String adId;
    /**
     * Holds the name of the last event raised. It is written at the start of each callback and
     * read only within that same call.
     */
    private String currentEvent;

    /**
     * ralnevo_Supersonic passes its getName value here, so these events share SDK_KEY with most
     * other listener events.
     */
    public ralnevo_Supersonic_RewardedVideoListener(String adId)
    {
        this.adId = adId;
    }

    /**
     * Called when the user should be rewarded for a video.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        currentEvent = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_REWARDED_KEY;
        JSONObject data = new JSONObject();
        // The placement supplies all three reward fields; for a placement granting 10 coins,
        // reward_amount is 10 and reward_name is the placement's reward name.
        String placementName = placement.getPlacementName();
        String rewardName = placement.getRewardName();
        int rewardAmount = placement.getRewardAmount();
        try {
            data.put("reward_name", rewardName);
            data.put("reward_amount", rewardAmount);
            data.put("placement_name", placementName);
        }
        catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON in onRewardedVideoAdRewarded.  Error: " + e.getMessage());
            e.printStackTrace();
        }

        // Raised outside the try, so a failed put still sends the event with the fields set before
        // it.
        ralnevo.raiseRalneVoEvent(adId, currentEvent, data);
    }


    /**
     * Invoked when a Rewarded video starts playing
     */
    @Override
    public void onRewardedVideoAdStarted() {
        currentEvent = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_STARTED_KEY;
        JSONObject data = new JSONObject();
        // Sends an empty object rather than null, so handlers always receive a data object.
        ralnevo.raiseRalneVoEvent(adId, currentEvent, data);
    }

    /**
     * Invoked when the Rewarded video ad closes.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        currentEvent = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_CLOSED_KEY;
        JSONObject data = new JSONObject();
        ralnevo.raiseRalneVoEvent(adId, currentEvent, data);
    }

    /**
     * Invoked when the Rewarded video availability changes.
     * <br/>
     * The new availability is forwarded as "flag".
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean flag) {
        currentEvent = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_AVAILABILITY_CHANGED_KEY;
        JSONObject data = new JSONObject();
        try {
            // The new availability, the same value that "isRewardedVideoAvailable" reports under
            // the same key.
            data.put("flag", flag);
        }
        catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON in onVideoAvailabilityChanged.  Error: " + e.getMessage());
            e.printStackTrace();
        }
        ralnevo.raiseRalneVoEvent(adId, currentEvent, data);
    }

    /**
     * Invoked when a call to show a Rewarded Video has failed
     */
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        currentEvent = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_SHOW_FAILED_KEY;
        JSONObject data = new JSONObject();
        try {
            // Sends the readable message, whereas the banner and interstitial listeners send the
            // numeric code.
            data.put("error", ironSourceError.getErrorMessage());

        }
        catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON in onRewardedVideoShowFail.  Error: " + e.getMessage());
            e.printStackTrace();
        }
        ralnevo.raiseRalneVoEvent(adId, currentEvent, data);
    }
    /**
     * Invoked when the end user clicked on the RewardedVideo ad
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        currentEvent = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_CLICKED_KEY;
        JSONObject data = new JSONObject();
        // Carries the same fields as the reward callback, so a handler can tell which placement
        // was clicked.
        String placementName = placement.getPlacementName();
        String rewardName = placement.getRewardName();
        int rewardAmount = placement.getRewardAmount();
        try {
            data.put("reward_name", rewardName);
            data.put("reward_amount", rewardAmount);
            data.put("placement_name", placementName);
        }
        catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON in onRewardedVideoAdClicked.  Error: " + e.getMessage());
            e.printStackTrace();
        }
        ralnevo.raiseRalneVoEvent(adId, currentEvent, data);
    }


    /**
     * Invoked when the Rewarded Video ad view has opened.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        currentEvent = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_OPENED_KEY;
        JSONObject data = new JSONObject();
        // Like started, closed and ended, this carries no data beyond the event name.
        ralnevo.raiseRalneVoEvent(adId, currentEvent, data);
    }

    /**
     * Invoked when the Rewarded Video ad view has finished playing
     */
    @Override
    public void onRewardedVideoAdEnded() {
        currentEvent = ralnevo_Supersonic.SDK_REWARDED_VIDEO_AD_ENDED_KEY;
        JSONObject data = new JSONObject();
        ralnevo.raiseRalneVoEvent(adId, currentEvent, data);

    }
}
