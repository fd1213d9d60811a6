// Stand-in for the IronSource mediation SDK: a plain ad network whose ad units work once init named them with a non-empty app key.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {}

    public static void setUserId(String userId) {}

    public static String getAdvertiserId(Context context) { return null; }

    public static void setConsent(boolean consent) {}

    public static void shouldTrackNetworkState(Context context, boolean track) {}

    public static void onPause(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void setRewardedVideoListener(RewardedVideoListener listener) {}

    public static boolean isRewardedVideoAvailable() { return false; }

    public static void showRewardedVideo() {}

    public static void showRewardedVideo(String placementName) {}

    public static void setInterstitialListener(InterstitialListener listener) {}

    public static void loadInterstitial() {}

    public static boolean isInterstitialReady() { return false; }

    public static void showInterstitial() {}

    public static void setOfferwallListener(OfferwallListener listener) {}

    public static boolean isOfferwallAvailable() { return false; }

    public static void showOfferwall() {}

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) { return new IronSourceBannerLayout(activity, size); }

    public static void loadBanner(IronSourceBannerLayout banner) {}
}
