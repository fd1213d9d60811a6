package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Forwards IronSource offerwall callbacks as ralnevo events under SDK_KEY. Show failure is the
 * exception and goes under adId.
 */
class ralnevo_Supersonic_Offerwall_Listener implements OfferwallListener{

    private String adId;

    public ralnevo_Supersonic_Offerwall_Listener(String adId) {
        this.adId = adId;
    }

    /**
     * These are the event names consumers receive, so renaming one changes what they must listen
     * for.
     */
    protected static String creditsReceivedEvent = "offerwallCreditsReceived";
    protected static String availableEvent = "offerwallAvailable";
    protected static String openedEvent = "offerwallOpened";
    protected static String showFailedEvent = "offerwallShowFailed";
    protected static String dismissedEvent = "offerwallDismissed";

    private void raiseEvent( String event) {

        JSONObject data = new JSONObject();
        try {
            data.put("ad", adId);
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, event, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked when the user earns credits from the OfferWall.<br/>
     * Forwards "credits", "totalCredits" and "totalCreditsFlag" in the event data.<br/>
     */
    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        JSONObject data = new JSONObject();
        try {
            // Unlike the other offerwall events, this one has no "ad" field.
            data.put("credits", credits);
            data.put("totalCredits", totalCredits);
            data.put("totalCreditsFlag", totalCreditsFlag);
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, creditsReceivedEvent, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always returns true, even when building the event data failed.
        return true;
    }

    /**
     * Invoked when the OfferWall availability changes.<br/>
     * "adAvailable" is forwarded as "is_ready".<br/>
     */
    @Override
    public void onOfferwallAvailable(boolean adAvailable) {
        JSONObject data = new JSONObject();
        try {
            data.put("ad", adId);
            data.put("is_ready", adAvailable);
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY, availableEvent, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked when the OfferWall fails to show.
     */
    @Override
    public void onOfferwallShowFailed(IronSourceError ironSourceError) {
        JSONObject data = new JSONObject();
        try {
            data.put("ad", adId);
            data.put("error", ironSourceError.getErrorCode());
            // Carries the numeric error code as "error".
            ralnevo.raiseRalneVoEvent(adId, showFailedEvent, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Invoked when getting the user's OfferWall credits fails
     */
    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError error){
       // Raises no event.
       return;
    }

    /**
     * Invoked when the OfferWall opens
     */
    @Override
    public void onOfferwallOpened(){
        raiseEvent(openedEvent);
    }


    /**
     * Invoked when the OfferWall closes.
     */
    @Override
    public void onOfferwallClosed() {
        raiseEvent(dismissedEvent);

    }
}
