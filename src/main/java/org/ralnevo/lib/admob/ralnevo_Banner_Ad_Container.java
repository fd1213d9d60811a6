/*
 * Creates one AdView for an ad unit, sized either as an anchored adaptive banner spanning the
 * screen width or as a smart banner, inside a full-screen FrameLayout over the activity content.
 * The constructor builds and binds the view, then fills size, which getWidth and getHeight report
 * to the engine. The engine places the banner with setFrame and shows or hides it with
 * setVisibility. loadAd asks the owner for a banner request.
 */
package org.ralnevo.lib.admob;

import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;

/**
 * Owns one AdView placed in its own FrameLayout over the activity content. The view is bound to a
 * ralnevo native view so the engine can position, size and hide it.
 */
class ralnevo_Banner_Ad_Container implements IRalnevoNativeViewListener {

    /**
     * Stays -1 until bindView stores the id returned by ralnevo.bindNativeView.
     */
    private int nativeViewId = -1;
    private final String adId;
    private final String adUnitId;
    public AdView adView;
    public boolean visible = false;
    boolean loaded = false;
    ralnevo_Admob admob;
    Size size;
    private final boolean adaptive;

    ralnevo_Banner_Ad_Container(final String adUnitId, final String adId, boolean adaptive, ralnevo_Admob admob) {
        this.adUnitId = adUnitId;
        this.adId = adId;
        this.admob = admob;
        this.adaptive = adaptive;

        this.createAdView();
        this.updateSize();
    }

    private void bindView() {
        nativeViewId = ralnevo.bindNativeView(adView, adId, this);
    }

    private void createAdView() {
        adView = new AdView(ralnevo.getActivity());
        if(this.adaptive){
            adView.setAdSize(adaptiveSize());
        }
        else {
            adView.setAdSize(AdSize.SMART_BANNER);
        }


        adView.setAdUnitId(adUnitId);
        adView.setBackgroundColor(0xff000000);
        adView.setBackgroundColor(Color.TRANSPARENT);
        // Load events go to a banner listener that also receives this container and the view.
        adView.setAdListener(new ralnevo_Admob_Banner_AdListener(adId, this, adView));

        FrameLayout frameLayout = new FrameLayout(ralnevo.getActivity());
        FrameLayout.LayoutParams adViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The wrapper fills the content, with the AdView first at its bottom. setFrame later
        // switches the AdView to top-left margins.
        adViewParam.gravity = Gravity.BOTTOM;
        frameLayout.addView(adView, adViewParam);
        ralnevo.getActivity().addContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Binding happens after the view is in the layout and registers this container as the
        // listener for frame and visibility calls.
        bindView();
    }


    private AdSize adaptiveSize(){
        Display display = ralnevo.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width from pixels to dp, since the adaptive size takes a width in
        // dp. For example, 1080 px at density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ralnevo.getActivity(), adWidth);

        // Also updates size as a side effect, with the adaptive height and the full screen width
        // in pixels, in the same argument order as the smart banner branch.
        this.size = new Size(adSize.getHeightInPixels(ralnevo.getActivity()), widthPixels);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(ralnevo.getActivity(), adWidth);
    }

    /**
     * Returns early when there is no view. The adaptive branch relies on adaptiveSize to set size
     * and ignores the AdSize it returns.
     */
    private void updateSize(){

        if(adView == null){
            return;
        }

        if(this.adaptive){
            adaptiveSize();
        }
        else {
            AdSize adSize = AdSize.SMART_BANNER;

            int height = adSize.getHeightInPixels(ralnevo.getActivity());
            int width = adSize.getWidthInPixels(ralnevo.getActivity());
            this.size = new Size(height, width);
        }



    }


    @Override
    public void refresh() {
        // Nothing to do for a banner.
    }

    @Override
    public void setFrame(float x, float y, float w, float h) {
        FrameLayout.LayoutParams adViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The int cast truncates toward zero, so x 12.8 becomes a left margin of 12. w and h are
        // ignored, and the view keeps its wrap_content size.
        adViewParam.leftMargin = (int)x;
        adViewParam.topMargin = (int)y;
        // Replacing the params drops the BOTTOM gravity set at creation, so the margins now count
        // from the top-left of the wrapper.
        adViewParam.gravity = Gravity.LEFT | Gravity.TOP;
        getAdView().setLayoutParams(adViewParam);
    }

    @Override
    public void setScale(float scale) {
        // Scaling is not applied to banners.
    }

    @Override
    public float getHeight() {
        return size.getHeight();
    }

    @Override
    public float getWidth() {
        return size.getWidth();
    }

    @Override
    public void setVisibility(boolean visible) {
        if (adView != null) {
            if (visible) {
                adView.setEnabled(true);
                adView.setVisibility(View.VISIBLE);
            } else {
                // Uses GONE rather than INVISIBLE, so the hidden view takes no space in the
                // layout, and it is also disabled.
                adView.setEnabled(false);
                adView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Always returns true; the load result arrives later through the view's ad listener.
     */
    protected boolean loadAd() {
        adView.loadAd(admob.buildAdRequest(ralnevo_Admob.AD_TYPE_BANNER).build());
        return true;
    }

    protected int getNativeViewId() {
        return nativeViewId;
    }

    protected AdView getAdView() {
        return adView;
    }


}
