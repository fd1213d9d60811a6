/*
 * Bridges ralnevo string commands to the IronSource mediation SDK for rewarded video,
 * interstitial, banner and offerwall ads. The core calls callCommand with a command name and JSON
 * params, and any results are written into the supplied result object. Ad callbacks arrive later
 * through the listener classes, which raise ralnevo events. "init" must come first: it stores the
 * app key that every later ad-unit init uses and computes the banner size that the banner commands
 * read. Consent changes and activity lifecycle calls are forwarded to every registered adapter.
 */
package org.ralnevo.lib.supersonic;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;
import org.ralnevo.lib.supersonic_ads_base.ISupersonicAdapter;

/**
 * <h1>org.ralnevo.lib.supersonic.ralnevo_Supersonic</h1>
 * <p>
 * An implementation of the Supersonic Ads SDK for the ralnevo SDK.
 */
public class ralnevo_Supersonic implements ralnevo_plugin {
    /**
     * Returned by getName, and also used as the event source for most listener events.
     */
    public static String SDK_KEY = "supersonic";

    /**
     * Event names raised by the rewarded video listener, one for each callback.
     */
    public static String SDK_REWARDED_VIDEO_AD_AVAILABILITY_CHANGED_KEY = "onRewardedVideoAdAvailabilityChanged";
    public static String SDK_REWARDED_VIDEO_AD_CLICKED_KEY = "onRewardedVideoAdClicked";
    public static String SDK_REWARDED_VIDEO_AD_CLOSED_KEY = "onRewardedVideoAdClosed";
    public static String SDK_REWARDED_VIDEO_AD_ENDED_KEY = "onRewardedVideoAdEnded";
    public static String SDK_REWARDED_VIDEO_AD_OPENED_KEY = "onRewardedVideoAdOpened";
    public static String SDK_REWARDED_VIDEO_AD_REWARDED_KEY = "onRewardedVideoAdRewarded";
    public static String SDK_REWARDED_VIDEO_AD_SHOW_FAILED_KEY = "onRewardedVideoAdShowFailed";
    public static String SDK_REWARDED_VIDEO_AD_STARTED_KEY = "onRewardedVideoAdStarted";

    private String appKey;
    /**
     * Ensures the interstitial unit is initialized and its listener set only on the first
     * "cacheInterstitial".
     */
    private boolean interstitialInitialized = false;
    /**
     * The same once-only guard, applied to the banner ad unit in "cacheBanner".
     */
    private boolean bannerInitialized = false;
    /**
     * Set by "init"; createBannerContainer and the "bannerSize" command read it, so they must come
     * after init.
     */
    private Size bannerSize;
    private ralnevo_Banner_Ad_Container bannerContainer;
    /**
     * Convert dp to pixels using the system display density
     */
    private float dpToPx(float dp) {
        // Uses the system resources' density rather than the activity's; for example, 50 dp at
        // density 2.0 gives 100 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    private void createBannerContainer()
    {
        // The previous container's native view is released through the core by its id before the
        // field is replaced.
        if (bannerContainer != null) ralnevo.removeNativeView(bannerContainer.getNativeViewId());
        bannerContainer = new ralnevo_Banner_Ad_Container(this, bannerSize);
    }

    private void initOfferwall() {
        // Each call registers a new listener and initializes the offerwall unit again, with
        // client-side callbacks turned on before init.
        IronSource.setOfferwallListener(new ralnevo_Supersonic_Offerwall_Listener("offerwall"));
        // run the offerwall with client side callbacks
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.init(ralnevo.getActivity(), appKey, IronSource.AD_UNIT.OFFERWALL);

    }

    /**
     * Extra mediation adapters, kept in insertion order. Consent and lifecycle calls reach them in
     * that order, and for consent they come after IronSource itself.
     */
    List<ISupersonicAdapter> adapters = new ArrayList<>();

    public void addAdapter(ISupersonicAdapter adapter)
    {
        adapters.add(adapter);
    }

    private void setConsent(boolean consent)
    {
        IronSource.setConsent(consent);
        for (ISupersonicAdapter adapter : adapters)
        {
            adapter.setConsent(consent);
        }
    }

    private Size computeBannerSize() {
        int height, width;
        // Picks the 728x90 size on screens taller than 720 dp. Example: a 1920 px tall screen at
        // density 3.0 is 640 dp, so it takes the 320x50 branch, which gives 960 x 150 px when the
        // system density is also 3.0.
        if (getScreenHeightDp() > 720) {
            // 728x90 dp, converted to pixels
            height = (int)dpToPx(90);
            width = (int)dpToPx(728);
        }
        else {
            // 320x50 dp, converted to pixels
            height = (int)dpToPx(50);
            width = (int)dpToPx(320);
        }
        return new Size(height, width);
    }

    private int getScreenHeightDp() {
        Activity activity = ralnevo.getActivity();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The result is truncated: 2560 px / 3.5 = 731.4, which returns 731.
        return (int)(metrics.heightPixels / metrics.density);
    }

    private void hideBanner()
    {
        if (bannerContainer != null)
        {
            bannerContainer.setVisibility(false);
        }
    }

    private boolean initSdk(JSONObject configJSON)
    {
        try {
            // A config without "appkey" logs an error and returns false before any IronSource
            // call, leaving appKey null.
            appKey = configJSON.getString("appkey");
        }
        catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] error parsing config for initWithConfig. Error: " + e.getMessage());
            return false;
        }

        // The advertiser id becomes the user id before init. The rewarded listener is named with
        // getName, so its events are raised under SDK_KEY.
        IronSource.setUserId(IronSource.getAdvertiserId(ralnevo.getActivity()));
        IronSource.init(ralnevo.getActivity(), appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
        IronSource.setRewardedVideoListener(new ralnevo_Supersonic_RewardedVideoListener(getName()));
        IronSource.shouldTrackNetworkState(ralnevo.getActivity(), true);

        return true;
    }

    @Override
    public boolean callCommand(String command, JSONObject params, JSONObject result) {
        try {
            // initiate configuration
            if (command.equals("init")) {
                // A missing "config" object throws a JSONException, which is caught below and
                // returns false. If the object is present, the banner size is computed even when
                // initSdk returns false.
                boolean initialized = initSdk(params.getJSONObject("config"));
                bannerSize = computeBannerSize();
                return initialized;
            }

            else if (command.equals("validate")) {
                Log.d("cocos2d-x", "[ralnevo_supersonic] validating sdk integration");
                IntegrationHelper.validateIntegration(ralnevo.getActivity());
                return true;
            }
            // check if an ad is available
            else if (command.equals("isRewardedVideoAvailable")) {
                result.put("flag", IronSource.isRewardedVideoAvailable());
                return true;
            }
            // show a rewarded video ad
            else if (command.equals("showRewardedVideo")) {
                // The placement is optional; without it the no-argument overload is used.
                if (params.has("placement_name")) {
                    IronSource.showRewardedVideo(params.getString("placement_name"));
                } else {
                    IronSource.showRewardedVideo();
                }
                return true;
            }

            else if (command.equals("enableTracking")) {
                // Consent changes only when "enable" is present, but the command succeeds either
                // way.
                if (params.has("enable")) {
                    setConsent(params.getBoolean("enable"));
                }
                return true;
            }

            else if (command.equals("cacheInterstitial")) {
                // initialize interstitial if it hasn't been yet
                if (!interstitialInitialized) {
                    // Uses the appKey stored by "init".
                    IronSource.init(ralnevo.getActivity(), appKey, IronSource.AD_UNIT.INTERSTITIAL);
                    IronSource.setInterstitialListener(new ralnevo_Supersonic_Interstitial_Listener("interstitial"));
                    interstitialInitialized = true;
                }
                // Loads on every call, including the first one, which also initializes the unit.
                IronSource.loadInterstitial();
                return true;
            }

            else if (command.equals("isInterstititalReady")) {
                result.put("is_ready", IronSource.isInterstitialReady());
                return true;
            }

            else if (command.equals("showInterstitial")) {
                IronSource.showInterstitial();
                return true;
            }

            else if (command.equals("cacheBanner")) {
                // initialize banner if it hasn't been yet
                if (!bannerInitialized) {
                    IronSource.init(ralnevo.getActivity(), appKey, IronSource.AD_UNIT.BANNER);
                    bannerInitialized = true; }

                // Each call builds and adds a new container on the UI thread, in place of the
                // previous one, which is removed.
                ralnevo.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        createBannerContainer();
                    }
                });
                return true;
            }

            else if (command.equals("hideBanner")) {
                ralnevo.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideBanner();
                    }
                });
                return true;
            }

            else if (command.equals("getBannerAd")) {
                try {
                    if (bannerContainer != null)
                    {
                        // The id is written at once, while visibility is set later on the UI
                        // thread, so a caller can receive the id before the banner is shown.
                        ralnevo.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bannerContainer.setVisibility(true);
                            }
                        });
                        result.put("id", bannerContainer.getNativeViewId());
                    }
                    else
                    {
                        // -1 tells the caller that no banner has been cached yet, the same value
                        // as an unbound container id.
                        result.put("id", -1);
                    }
                }
                catch (Exception e)
                {
                    // Any failure here is only logged, and the command still reports success.
                    Log.e("supersonic", "exception: "+ e.getMessage());
                }
                return true;
            }
            else if (command.equals("bannerSize")) {
                // Pixel values from computeBannerSize.
                result.put("width", bannerSize.getWidth());
                result.put("height", bannerSize.getHeight());
                return true;
            }
            else if (command.equals("showOfferwall"))
            {
                IronSource.showOfferwall();
                return true;
            }
            else if (command.equals("cacheOfferwall"))
            {
                ralnevo.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       // Runs on the UI thread, as posted by "cacheOfferwall".
                       initOfferwall();
                    }
                });
                return true;
            }
            else if (command.equals("isOfferwallReady"))
            {
                // Falls through to the final return true.
                result.put("is_ready", IronSource.isOfferwallAvailable());
            }
        }
        catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_supersonic] Failed parsing JSON on callCommand.  Error: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
        // Unrecognized commands also end up here and report success.
        return true;
    }

    @Override
    public String getName() {
        return SDK_KEY;
    }

    @Override
    public void init(Activity activity) {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        // The shared core flag lets only one IronSource pause or resume call through, whichever
        // comes first, and then clears it; later calls reach only the adapters.
        if (ralnevo.hack_IronSourceFirstRun) {
            IronSource.onPause(ralnevo.getActivity());
            ralnevo.hack_IronSourceFirstRun = false;
        }
        for (ISupersonicAdapter adapter : adapters)
        {
            adapter.onPause();
        }
    }

    @Override
    public void onResume() {

        if (ralnevo.hack_IronSourceFirstRun) {
            IronSource.onResume(ralnevo.getActivity());
            ralnevo.hack_IronSourceFirstRun = false;
        }
        for (ISupersonicAdapter adapter : adapters)
        {
            adapter.onResume();
        }
    }

    @Override
    public void onStart() {
        // Start and stop reach only the adapters, never IronSource.
        for (ISupersonicAdapter adapter : adapters)
        {
            adapter.onStart();
        }
    }

    @Override
    public void onStop() {
        for (ISupersonicAdapter adapter : adapters)
        {
            adapter.onStop();
        }
    }
}
