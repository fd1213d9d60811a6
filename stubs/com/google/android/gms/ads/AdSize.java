// Stand-in for the AdMob SDK: a plain ad network that fills every request for a non-empty ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/** A banner size in dp; pixels are computed from the display of the context. */
public class AdSize {
    private static final int FULL_WIDTH = -1;
    private static final int AUTO_HEIGHT = -2;

    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, AUTO_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** As high as a 320x50 banner scaled to the width, from 50 dp up to 90 dp or 15% of the display. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int cap = Math.min(90, (int) (metrics.heightPixels / metrics.density * 15 / 100));
        return new AdSize(width, Math.max(50, Math.min(width * 50 / 320, cap)));
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int dp = height;
        if (height == AUTO_HEIGHT) {
            // Smart banners grow with the display: 32 dp up to 400 dp high, 50 dp up to 720 dp, else 90 dp.
            float displayDp = metrics.heightPixels / metrics.density;
            dp = displayDp <= 400 ? 32 : displayDp <= 720 ? 50 : 90;
        }
        return Math.round(dp * metrics.density);
    }

    public int getWidthInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return width == FULL_WIDTH ? metrics.widthPixels : Math.round(width * metrics.density);
    }
}
