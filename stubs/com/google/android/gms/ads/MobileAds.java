// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Logs each setting it is given under the tag "MobileAds". */
public class MobileAds {
    private static final String TAG = "MobileAds";

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.d(TAG, "test devices " + configuration.testDeviceIds
                + ", child-directed " + configuration.tagForChildDirectedTreatment);
    }

    public static void setAppVolume(float volume) {
        Log.d(TAG, "app volume " + volume);
    }

    public static void setAppMuted(boolean muted) {
        Log.d(TAG, "app muted " + muted);
    }
}
