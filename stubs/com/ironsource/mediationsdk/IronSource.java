// Stand-in for the IronSource mediation SDK: a plain ad network whose ad units work once init named them with a non-empty app key.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    private static final int ERROR_NOT_INITIALIZED = 1;
    private static final int ERROR_NO_AD = 2;
    private static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo";
    private static final String REWARD_NAME = "Virtual Item";
    private static final int REWARD_AMOUNT = 1;
    private static final int OFFERWALL_CREDITS = 10;

    private static final Set<AD_UNIT> initialized = EnumSet.noneOf(AD_UNIT.class);
    private static RewardedVideoListener rewardedVideoListener;
    private static InterstitialListener interstitialListener;
    private static OfferwallListener offerwallListener;
    private static boolean interstitialReady;
    private static int totalCredits;

    /** Only tests call this: forgets the ad units, listeners and state of the previous test. */
    public static void reset() {
        initialized.clear();
        rewardedVideoListener = null;
        interstitialListener = null;
        offerwallListener = null;
        interstitialReady = false;
        totalCredits = 0;
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Calls the listener later on the main looper if one is set by then; with none, nobody is told. */
    private static <L> void post(Supplier<L> listener, Consumer<L> callback) {
        post(() -> {
            L l = listener.get();
            if (l != null) {
                callback.accept(l);
            }
        });
    }

    private static IronSourceError notInitialized(AD_UNIT unit) {
        return new IronSourceError(ERROR_NOT_INITIALIZED, unit + " was not initialized with an app key");
    }

    /** A non-empty app key makes the named ad units work; rewarded video and offerwall then report availability. */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        for (AD_UNIT unit : adUnits) {
            if (!TextUtils.isEmpty(appKey)) {
                initialized.add(unit);
            }
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                post(() -> rewardedVideoListener, l -> l.onRewardedVideoAvailabilityChanged(isRewardedVideoAvailable()));
            } else if (unit == AD_UNIT.OFFERWALL) {
                post(() -> offerwallListener, l -> l.onOfferwallAvailable(isOfferwallAvailable()));
            }
        }
    }

    /**
     * Ignores the id, unlike IronSource, which passes it along with its server-to-server reward
     * callbacks.
     */
    public static void setUserId(String id) {}

    /** One id per install, kept in the app's preferences. */
    public static String getAdvertiserId(Context context) {
        // Gives a random id made on first call and kept, unlike IronSource, which returns the
        // device's Google advertising id.
        SharedPreferences preferences = context.getSharedPreferences("ironsource", Context.MODE_PRIVATE);
        String id = preferences.getString("advertiser_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("advertiser_id", id).apply();
        }
        return id;
    }

    /**
     * Ignores the consent flag, unlike IronSource, which passes it on to the mediated networks.
     */
    public static void setConsent(boolean given) {}

    public static void shouldTrackNetworkState(Context context, boolean track) {}

    /**
     * Does nothing, unlike IronSource, which uses these calls to follow the activity's lifecycle.
     */
    public static void onPause(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return initialized.contains(AD_UNIT.REWARDED_VIDEO);
    }

    public static void showRewardedVideo() {
        showRewardedVideo(DEFAULT_PLACEMENT);
    }

    public static void showRewardedVideo(String placementName) {
        if (!isRewardedVideoAvailable()) {
            post(() -> rewardedVideoListener, l -> l.onRewardedVideoAdShowFailed(notInitialized(AD_UNIT.REWARDED_VIDEO)));
            return;
        }
        Placement placement = new Placement(placementName, REWARD_NAME, REWARD_AMOUNT);
        // Every callback fires in one posted run with no user action, unlike IronSource, where
        // they follow the video's playback and the rewarded call may come before or after the
        // closed one.
        post(() -> rewardedVideoListener, l -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(placement);
            l.onRewardedVideoAdClosed();
        });
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        if (!initialized.contains(AD_UNIT.INTERSTITIAL)) {
            post(() -> interstitialListener, l -> l.onInterstitialAdLoadFailed(notInitialized(AD_UNIT.INTERSTITIAL)));
            return;
        }
        post(() -> interstitialReady = true);
        post(() -> interstitialListener, l -> l.onInterstitialAdReady());
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /** Shows the loaded interstitial once; another show needs another load. */
    public static void showInterstitial() {
        if (!interstitialReady) {
            post(() -> interstitialListener, l -> l.onInterstitialAdShowFailed(new IronSourceError(ERROR_NO_AD, "no interstitial loaded")));
            return;
        }
        interstitialReady = false;
        post(() -> interstitialListener, l -> {
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return initialized.contains(AD_UNIT.OFFERWALL);
    }

    /** Each show credits the user; the total adds up over shows. */
    public static void showOfferwall() {
        if (!isOfferwallAvailable()) {
            post(() -> offerwallListener, l -> l.onOfferwallShowFailed(notInitialized(AD_UNIT.OFFERWALL)));
            return;
        }
        totalCredits += OFFERWALL_CREDITS;
        int total = totalCredits;
        post(() -> offerwallListener, l -> {
            l.onOfferwallOpened();
            l.onOfferwallAdCredited(OFFERWALL_CREDITS, total, true);
            l.onOfferwallClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        if (!initialized.contains(AD_UNIT.BANNER)) {
            post(() -> banner.listener, l -> l.onBannerAdLoadFailed(notInitialized(AD_UNIT.BANNER)));
            return;
        }
        post(() -> banner.listener, l -> l.onBannerAdLoaded());
    }

    /** A destroyed banner tells its listener nothing more. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        // Only drops the listener, unlike IronSource, which also destroys the banner so that
        // layout can't be loaded again.
        banner.listener = null;
    }
}
