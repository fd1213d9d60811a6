// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

/** A full-screen ad that shows once and pays its reward before it is dismissed, each later on the main looper. */
public class RewardedAd {
    private final ResponseInfo responseInfo;
    private final RewardItem reward;
    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedAd(ResponseInfo responseInfo, RewardItem reward) {
        this.responseInfo = responseInfo;
        this.reward = reward;
    }

    /** Every rewarded unit of this network pays 1 "reward". */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: empty ad unit id"));
            } else {
                callback.onAdLoaded(new RewardedAd(new ResponseInfo(AdMobAdapter.class.getName()), new RewardItem("reward", 1)));
            }
        });
    }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (shown) {
            main.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(4, "The ad has already been shown")));
            return;
        }
        shown = true;
        main.post(() -> callback.onAdShowedFullScreenContent());
        main.post(() -> listener.onUserEarnedReward(reward));
        main.post(() -> callback.onAdDismissedFullScreenContent());
    }
}
