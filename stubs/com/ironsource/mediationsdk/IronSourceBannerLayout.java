// Stand-in for the IronSource mediation SDK: a plain ad network whose ad units work once init named them with a non-empty app key.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {
    BannerListener listener;

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
    }

    public void setBannerListener(BannerListener bannerListener) {
        listener = bannerListener;
    }
}
