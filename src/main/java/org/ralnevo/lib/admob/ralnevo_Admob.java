/*
 * Bridges string commands from the ralnevo core to the Mobile Ads SDK, keeping banner,
 * interstitial, native and rewarded placements under the placement names given in the init config.
 * callCommand dispatches each command. "init" parses the config into per-placement containers and
 * wrappers, and later commands look placements up by name in those collections. Work that touches
 * ad views is posted to the activity's UI thread with runOnUiThread, so those commands return
 * before it runs. Queries that need a value back (isReady, bannerSize, createNativeAd) go through
 * UIWithResultDeadlock instead. Registered IAdmobAdapter objects receive lifecycle callbacks and
 * tracking changes, and they can edit every request built by buildAdRequest.
 */
package org.ralnevo.lib.admob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.CallWithResult;
import org.ralnevo.lib.core.UIWithResultDeadlock;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_Admob implements ralnevo_plugin {

    /**
     * Ad type codes passed to buildAdRequest and on to each adapter's onBuildRequest; within this
     * class only AD_TYPE_NATIVE is passed.
     */
    public static final int AD_TYPE_INTERSTITIAL = 0;
    public static final int AD_TYPE_BANNER = 1;
    public static final int AD_TYPE_NATIVE = 2;
    public static final int AD_TYPE_RV = 3;

    public static final String TAG = "admob";

    /**
     * Returned by getName and used as the source key when the banner listener raises events, so
     * changing it renames the plugin for both.
     */
    public static String SDK_KEY = TAG;

    /**
     * Set to the placement name only when the matching wrapper's show() returns true.
     */
    String pendingInterstitialName = "";
    String pendingRewardedName = "";

    /**
     * Plain-text trace appended to by initSdk, one line per step or error.
     */
    private String debugLog = "";

    /**
     * Pixel sizes cached by computeBannerWidth/Height; -1 means not computed yet. They hold one
     * value for all banner placements, not one per name.
     */
    int bannerHeight = -1;
    int bannerWidth = -1;

    /**
     * Static, so once the native expiration timer has started, later init calls and new instances
     * do not start another one.
     */
    private static boolean expirationCheckStarted;

    public static IAdmobTestSuite testSuite;

    private ConcurrentHashMap<String, ralnevo_Banner_Ad_Container> bannerAds = new ConcurrentHashMap<>();
    private ConcurrentLinkedQueue<ralnevo_Admob_Interstitial_Wrapper> interstitialWrappers = new ConcurrentLinkedQueue<>();
    /**
     * Both static collections are replaced by each constructor call, so the most recently created
     * instance's empty collections are the ones every instance sees.
     */
    private static ConcurrentHashMap<String, ralnevo_Native_Ad_Container> nativeAds;
    private static ConcurrentLinkedQueue<ralnevo_Admob_Rewarded_Wrapper> rewardedWrappers;

    private Handler handler;
    private String appId;

    private LinkedList<String> testDeviceIds = new LinkedList<>();

    boolean adaptiveBannerSize;

    List<IAdmobAdapter> adapters = new ArrayList<>();
    private boolean trackingEnabled = true;

    public ralnevo_Admob() {
        nativeAds = new ConcurrentHashMap<>();
        rewardedWrappers = new ConcurrentLinkedQueue<>();
    }

//region lifecycle

    @Override
    public void init(Activity activity) {

    }

    @Override
    public void onStart() {
        for (IAdmobAdapter adapter : adapters) {
            adapter.onStart();
        }
    }

    @Override
    public void onStop() {
        for (IAdmobAdapter adapter : adapters) {
            adapter.onStop();
        }
    }

    @Override
    public void onResume() {
        for (IAdmobAdapter adapter : adapters) {
            adapter.onResume();
        }
    }

    @Override
    public void onPause() {
        for (IAdmobAdapter adapter : adapters) {
            adapter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Ad views are destroyed before the adapters are notified; containers without a view are
        // skipped.
        for (ralnevo_Banner_Ad_Container container :
                bannerAds.values()) {
            if (container.getAdView() != null) {
                container.getAdView().destroy();
            }
        }
        for (IAdmobAdapter adapter : adapters) {
            adapter.onDestroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        for (IAdmobAdapter adapter : adapters) {
            adapter.onBackPressed();
        }
        // Adapters are told about the back press, but their results are ignored and false is
        // returned, so the press is never consumed here.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

//endregion

    public void addAdapter(IAdmobAdapter adapter) {
        adapters.add(adapter);
    }

//region bunch of methods

    private boolean hideAd(String name) {
        // Posts the hide and returns true without knowing whether the name exists.
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideAdImmediate(name);
            }
        });
        return true;
    }

    /**
     * Banners are checked before natives. Interstitial and rewarded names return false because
     * only banner and native containers have visibility here.
     */
    private boolean hideAdImmediate(String name) {
        if (bannerAds.containsKey(name)) {
            bannerAds.get(name).setVisibility(false);
            return true;
        }
        if (nativeAds.containsKey(name)) {
            nativeAds.get(name).setVisibility(false);
            return true;
        }
        return false;
    }

    /**
     * Defers initSdk to the UI thread; its false result on a bad config is not seen by the caller,
     * which gets true.
     */
    private boolean initAsync(JSONObject config) {

        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initSdk(config);
            }
        });
        return true;
    }

    /**
     * Expects config to hold "appid", "adaptive_banner_size" and a "placements" object mapping
     * each placement name to {"type", "id"}. For example, "top" with type "banner" and id "unit1"
     * becomes a banner container stored under "top". A missing or mistyped key throws
     * JSONException, which returns false and leaves placements parsed before it registered.
     * Unknown type strings are skipped.
     */
    private boolean initSdk(JSONObject config) {
        debugLog += "init started\n";

        try {
            JSONObject jo = config.getJSONObject("placements");

            Iterator<String> keys = jo.keys();
            // Read once before the loop, so every banner container gets the same adaptive setting.
            adaptiveBannerSize = config.getBoolean("adaptive_banner_size");

            while (keys.hasNext()) {
                String key = keys.next();

                JSONObject settings = jo.getJSONObject(key);
                String type = settings.getString("type");
                String adUnitId = settings.getString("id");

                // Stored for the test suite; read again per placement, and the last value stays.
                this.appId = config.getString("appid");

                debugLog += "Admob init appid " + this.appId + "\n";

                // Runs once per placement with an empty completion listener, so nothing here waits
                // for initialization to finish.
                MobileAds.initialize(ralnevo.getActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });

                if (type.equals("banner")) {
                    bannerAds.put(key,
                            new ralnevo_Banner_Ad_Container(adUnitId, key, adaptiveBannerSize, this));
                    debugLog += "banner added " + key + "\n";
                } else if (type.equals("interstitial")) {
                    // Placements that share an ad unit id share one wrapper. Example: "pause" and
                    // "level_end", both with id "unit1", give one wrapper holding both placement
                    // names, so isReady and show for either name use the same loaded ad.
                    boolean hasWrapperRegistered = false;
                    for (ralnevo_Admob_Interstitial_Wrapper wrapper :
                            interstitialWrappers) {
                        if (wrapper.adId.equals(adUnitId)) {
                            wrapper.addPlacement(key);
                            hasWrapperRegistered = true;
                        }
                    }

                    if (!hasWrapperRegistered) {
                        interstitialWrappers.add(
                                new ralnevo_Admob_Interstitial_Wrapper(adUnitId, key, this));
                    }

                    debugLog += "interstitial added " + key + "\n";
                } else if (type.equals("native")) {
                    ralnevo_Native_Ad_Container ad = new ralnevo_Native_Ad_Container(adUnitId, key);
                    nativeAds.put(key, ad);
                    // The hourly native refresh starts with the first native placement seen.
                    if (!expirationCheckStarted) {
                        expirationCheckStarted = true;
                        startAdsExpirationCheck();
                    }
                } else if (type.equals("rewarded")) {
                    ralnevo_Admob_Rewarded_Wrapper wrapper =
                            new ralnevo_Admob_Rewarded_Wrapper(key, adUnitId, this);
                    rewardedWrappers.add(wrapper);
                    // Rewarded placements start loading at once through another posted UI task;
                    // the other types wait for a cacheAd command.
                    cacheAdAsync(key);

                    debugLog += "rewarded added " + key + "\n";
                }
            }

        } catch (JSONException e) {
            debugLog += "[ralnevo_Admob] Configuration error. Error: " + e.toString() + "\n";
            Log.d("cocos2d-x", "[ralnevo_Admob] Configuration error. Error: " + e.toString());
            return false;
        }
        return true;
    }

    private boolean isAdReady(final String name) {
        // A null result is treated as not ready.
        Boolean ready = new UIWithResultDeadlock<>(new CallWithResult<Boolean>() {
            @Override
            public Boolean run() {
                return isAdLoaded(name);
            }
        }).getResult();

        return ready != null ? ready : false;
    }

    /**
     * Lookup order is interstitial, native, banner, rewarded, and the first match decides.
     * Interstitials match by placement membership, rewarded by exact placement name. Unknown names
     * give false.
     */
    private boolean isAdLoaded(String name) {
        for (ralnevo_Admob_Interstitial_Wrapper wrapper :
                interstitialWrappers) {
            if (wrapper.containsPlacement(name)) {
                return wrapper.isLoaded();
            }
        }
        if (nativeAds.containsKey(name)) {
            return nativeAds.get(name).loaded;
        }
        if (bannerAds.containsKey(name)) {
            return bannerAds.get(name).loaded;
        }

        for (ralnevo_Admob_Rewarded_Wrapper wrapper :
                rewardedWrappers) {
            if (wrapper.getPlacement().equals(name)) {
                return wrapper.isLoaded();
            }
        }
        return false;
    }

    private boolean startTestSuite() {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openTestSuite(appId);
            }
        });
        return true;
    }

    private boolean openTestSuite(String appId) {
        // testSuite is static and may be null; callCommand checks it before reaching here.
        testSuite.open(appId);
        return true;
    }

    private boolean setTestDevices(JSONArray devices) {
        // Cleared first, so each call replaces the previous list rather than adding to it.
        testDeviceIds.clear();
        try {
            for (int i = 0; i < devices.length(); i++) {
                String tid = devices.getString(i);
                // push inserts at the front, so the stored order is the reverse of the JSON array.
                testDeviceIds.push(tid);
            }

            // Every call also sets child-directed treatment to false along with the test devices.
            // If parsing fails partway, this configuration is not applied.
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds).setTagForChildDirectedTreatment(
                            RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE).build();
            MobileAds.setRequestConfiguration(configuration);

            return true;
        } catch (JSONException e) {
            Log.e("cocos2d-x", "[ralnevo_admob] Error parsing test devices list. Error: " +
                    e.getMessage());
        }
        return false;
    }

    /**
     * Returns true even for an unknown name, because showAdNow's result is produced later on the
     * UI thread and discarded.
     */
    private boolean showAdAsync(final String name, final String logName) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showAdNow(name, logName);
            }
        });

        return true;
    }

    /**
     * The empty branches are intended. showInterstitial and showRewardedVideo do the showing
     * themselves and only report whether the name matched.
     */
    private boolean showAdNow(String name, String logName) {
        if (bannerAds.containsKey(name)) {
            bannerAds.get(name).setVisibility(true);
        } else if (showInterstitial(name, logName)) {
        } else if (showRewardedVideo(name)) {
        } else {
            return false;
        }

        return true;
    }

    private boolean showInterstitial(String name, String logName) {
        for (ralnevo_Admob_Interstitial_Wrapper wrapper :
                interstitialWrappers) {
            if (wrapper.containsPlacement(name)) {
                // An empty log name falls back to the placement name.
                wrapper.setLogName(logName.isEmpty() ? name : logName);
                if (wrapper.show()) {
                    pendingInterstitialName = name;
                }
                // Returns true once the placement matched, even if show() failed, so showAdNow
                // does not go on to try the rewarded set.
                return true;
            }
        }

        return false;
    }

    private boolean showRewardedVideo(String name) {
        for (ralnevo_Admob_Rewarded_Wrapper wrapper :
                rewardedWrappers) {
            if (wrapper.getPlacement().equals(name)) {
                if (wrapper.show()) {
                    pendingRewardedName = name;
                }
                return true;
            }
        }
        return false;
    }

    // Periodically refreshes native ads that have been loaded for over an hour.
    private void startAdsExpirationCheck() {
        try {
            handler = new Handler();
            final int delay = 60 * 60 * 1000 + 10000;
            handler.postDelayed(new Runnable() {

                public void run() {
                    checkAdsExpiration();
                    // Reschedules itself, so the check repeats every 3,610,000 ms.
                    handler.postDelayed(this, delay);
                }
            }, delay);
        } catch (Exception e) {
            Log.w(TAG, "Exception in startAdsExpirationCheck: " + e.getMessage());
        }
    }

    private boolean cacheAdAsync(final String name) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAdNow(name);
            }
        });
        return true;
    }

    /**
     * Tries banner, then interstitial, then rewarded, then native, stopping at the first match. A
     * native ad that has not loaded yet is requested through its adLoader with a native-typed
     * request; one already loaded is reloaded instead.
     */
    private boolean loadAdNow(String name) {
        if (bannerAds.containsKey(name)) {
            bannerAds.get(name).loadAd();
        } else if (loadInterstitial(name)) {
        } else if (loadRewarded(name)) {
        } else if (nativeAds.containsKey(name)) {
            if (!nativeAds.get(name).loaded) {
                nativeAds.get(name).adLoader.loadAd(buildAdRequest(AD_TYPE_NATIVE).build());
            } else {
                nativeAds.get(name).reload();
            }
        } else {
            return false;
        }
        return true;
    }

    private boolean loadRewarded(String name) {
        for (ralnevo_Admob_Rewarded_Wrapper wrapper :
                rewardedWrappers) {
            // Each wrapper's load decides whether the name is its own; the first that accepts it
            // stops the search.
            if (wrapper.load(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first wrapper whose load accepts the name.
     */
    private boolean loadInterstitial(String name) {
        boolean found = false;
        for (ralnevo_Admob_Interstitial_Wrapper wrapper :
                interstitialWrappers) {
            if (wrapper.load(name)) {
                found = true;
                break;
            }
        }
        return found;
    }

    private void checkAdsExpiration() {
        for (Map.Entry<String, ralnevo_Native_Ad_Container> entry :
                nativeAds.entrySet()) {
            ralnevo_Native_Ad_Container value = entry.getValue();
            // A loadedTime of 0 means never loaded, so that container is skipped rather than
            // reloaded.
            if (value.loadedTime != 0) {
                long difference = System.currentTimeMillis() - value.loadedTime;
                // Older than 3,600,000 ms (one hour) since load triggers a reload.
                if (difference > 60 * 60 * 1000) {
                    value.reload();
                }
            }
        }
    }

    /**
     * Binds and shows the native view only when the ad has loaded; otherwise, or on a null result,
     * returns -1.
     */
    private int createNativeAd(final String name) {
        Integer id = new UIWithResultDeadlock<>(new CallWithResult<Integer>() {
            @Override
            public Integer run() {
                int viewId = -1;
                if (nativeAds.get(name).loaded) {
                    viewId = bindNativeView(name);
                    nativeAds.get(name).setVisibility(true);
                } else {
                    Log.w(TAG, "ad not loaded cant bind layout if ad not yet loaded");
                }
                return viewId;
            }
        }).getResult();
        return id != null ? id : -1;
    }

    private void setTrackingEnabled(boolean enabled) {
        // Stored for later buildAdRequest calls, then forwarded to each adapter.
        this.trackingEnabled = enabled;
        for (IAdmobAdapter adapter : adapters) {
            adapter.setTrackingEnabled(enabled);
        }
    }

    /**
     * Returns an unbuilt builder so callers add to it and call build(). Each adapter edits it in
     * registration order, after the tracking choice is applied.
     */
    protected AdRequest.Builder buildAdRequest(int adType) {
        AdRequest.Builder builder;
        if (trackingEnabled) {
            builder = new AdRequest.Builder();
        } else {
            Bundle extras = new Bundle();
            // Sets the AdMob adapter's "npa" extra to "1", which requests non-personalized ads.
            extras.putString("npa", "1");
            builder = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras);
            Log.d("cocos2d-x", "ralnevo_admob] build request - enable Tracking: " + trackingEnabled);
        }
        for (IAdmobAdapter adapter : adapters) {
            adapter.onBuildRequest(builder, adType);
        }

        return builder;
    }

    private int getBannerHeight(final String name) {
        // Cached fast path: any positive cached height is returned for any banner name.
        if (bannerAds.containsKey(name) && bannerHeight > 0) {
            return bannerHeight;
        }
        // This local shadows the field; a null result becomes 0.
        Integer bannerHeight = new UIWithResultDeadlock<>(new CallWithResult<Integer>() {
            @Override
            public Integer run() {
                return computeBannerHeight(name);
            }
        }).getResult();
        return bannerHeight != null ? bannerHeight : 0;
    }

    private int computeBannerHeight(String name) {
        if (bannerAds.containsKey(name)) {
            if (adaptiveBannerSize) {
                // The adaptive size is stored only when positive; otherwise the previous cached
                // value is returned unchanged, which is -1 before any size was stored.
                if (bannerAds.get(name).adView.getAdSize()
                        .getHeightInPixels(ralnevo.getActivity()) > 0)
                    bannerHeight = bannerAds.get(name).adView.getAdSize()
                            .getHeightInPixels(ralnevo.getActivity());
            } else {
                // Non-adaptive banners report the SMART_BANNER height for the current activity.
                bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(ralnevo.getActivity());
            }

            return bannerHeight;
        }
        // Unknown names return 0 and leave the cache untouched.
        return 0;
    }

    private int getBannerWidth(final String name) {
        // Same caching and null handling as getBannerHeight, applied to width.
        if (bannerAds.containsKey(name) && bannerWidth > 0) {
            return bannerWidth;
        }
        Integer bannerWidth = new UIWithResultDeadlock<>(new CallWithResult<Integer>() {
            @Override
            public Integer run() {
                return computeBannerWidth(name);
            }
        }).getResult();
        return bannerWidth != null ? bannerWidth : 0;
    }

    private int computeBannerWidth(String name) {
        if (bannerAds.containsKey(name)) {
            // As with height, a non-positive adaptive width keeps the previous cached value.
            if (adaptiveBannerSize) {
                if (bannerAds.get(name).adView.getAdSize()
                        .getWidthInPixels(ralnevo.getActivity()) > 0)
                    bannerWidth = bannerAds.get(name).adView.getAdSize()
                            .getWidthInPixels(ralnevo.getActivity());
            } else {
                bannerWidth = AdSize.SMART_BANNER.getWidthInPixels(ralnevo.getActivity());
            }

            return bannerWidth;
        }
        return 0;
    }

    protected boolean setBannerVisibility(final boolean visibility, final String name) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread, so the caller's true result does not confirm the
                // name exists.
                bannerAds.get(name).setVisibility(visibility);
            }
        });

        return true;
    }

    private String getSdkVersion() {
        // A fixed string, not queried from the SDK.
        return "11.0.2";
    }
//endregion


//region Call methods

    @Override
    public boolean callCommand(String command, JSONObject params, JSONObject results) {
        // Starts true, so commands that only fill results, unknown commands and runTestSuite
        // without a suite all return true. A missing or mistyped parameter throws JSONException
        // and returns false.
        boolean result = true;
        try {
            if (command.equals("init")) {
                result = initAsync(params.getJSONObject("config"));
            } else if (command.equals("setTestDevices")) {
                result = setTestDevices(
                        params.getJSONArray("devices")
                );
            } else if (command.equals("cacheAd")) {
                result = cacheAdAsync(params.getString("name"));
            } else if (command.equals("showAd")) {
                String name = params.getString("name");
                // "log_name" is optional; the empty string makes showInterstitial use the
                // placement name.
                result = params.has("log_name") ?
                        showAdAsync(name, params.getString("log_name")) :
                        showAdAsync(name, "");
            } else if (command.equals("hideAd")) {
                result = hideAd(params.getString("name"));
            } else if (command.equals("isReady")) {
                results.put("is_ready", isAdReady(params.getString("name")));
            } else if (command.equals("bannerSize")) {
                String name = params.getString("name");
                int width = getBannerWidth(name);
                int height = getBannerHeight(name);
                results.put("width", width);
                results.put("height", height);
            } else if (command.equals("setAppVolume")) {
                // The double from JSON is narrowed to float for the SDK.
                MobileAds.setAppVolume((float) params.getDouble("volume"));
            } else if (command.equals("setAppMuted")) {
                MobileAds.setAppMuted(params.getBoolean("muted"));
            } else if (command.equals("getVersion")) {
                results.put("version", getSdkVersion());
            } else if (command.equals("createNativeAd")) {
                results.put("id", createNativeAd(params.getString("placement_id")));
            } else if (command.equals("runTestSuite")) {
                if (testSuite != null) {
                    result = startTestSuite();
                }
            } else if (command.equals("enableTracking")) {
                setTrackingEnabled(params.getBoolean("enable"));
            } else if (command.equals("getBannerAd")) {
                String name = params.getString("name");
                int bannerId = -1;
                // Unknown names give id -1. For known ones the id is returned at once, while
                // making the banner visible is posted to the UI thread.
                if (bannerAds.containsKey(name)) {
                    bannerId = bannerAds.get(name).getNativeViewId();
                    setBannerVisibility(true, name);
                }
                results.put("id", bannerId);
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            result = false;
        }
        return result;
    }

    @Override
    public String getName() {
        return SDK_KEY;
    }

    public int bindNativeView(final String placementName) {
        // Returns -1 for an unknown placement; otherwise the view id from ralnevo.bindNativeView
        // is stored on the container and returned.
        ralnevo_Native_Ad_Container container = nativeAds.get(placementName);
        if (container == null) {
            return -1;
        }
        container.viewId = ralnevo.bindNativeView(container.nativeAd, placementName, container);
        return container.viewId;
    }

//endregion
}
