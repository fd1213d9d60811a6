package org.ralnevo.lib.admob;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.ralnevo;

/**
 * One native placement. Its AdLoader loads the ad unit's native ad, which is kept with its load
 * time and shown in a view over the activity's content; the engine positions and hides that view
 * through the native view id bound by ralnevo_Admob.createNativeAd.
 */
class ralnevo_Native_Ad_Container implements IRalnevoNativeViewListener {

    boolean loaded = false;
    /**
     * When the last ad arrived, in ms; 0 while none has.
     */
    long loadedTime = 0;
    AdLoader adLoader;
    NativeAd nativeAd;
    int viewId = -1;

    final TextView view;

    ralnevo_Native_Ad_Container(String adUnitId, String placement) {
        view = new TextView(ralnevo.getActivity());
        view.setVisibility(View.GONE);
        ralnevo.getActivity().addContentView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        adLoader = new AdLoader.Builder(ralnevo.getActivity(), adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = ad;
                        loaded = true;
                        loadedTime = System.currentTimeMillis();
                        view.setText(ad.getHeadline());
                    }
                })
                .withAdListener(new ralnevo_Admob_Native_AdListener(placement, this))
                .build();
    }

    /**
     * Asks for a fresh ad; the one shown stays until it arrives.
     */
    void reload() {
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void setFrame(float x, float y, float w, float h) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w, (int) h);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        view.setLayoutParams(params);
    }

    @Override
    public void setScale(float scale) {
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public float getHeight() {
        return view.getHeight();
    }

    @Override
    public float getWidth() {
        return view.getWidth();
    }

    @Override
    public void setVisibility(boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void removeView() {
        ((ViewGroup) view.getParent()).removeView(view);
    }
}
