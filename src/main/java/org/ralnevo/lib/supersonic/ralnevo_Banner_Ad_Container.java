/*
 * Places an IronSource smart banner on screen and exposes it to the ralnevo core as a native view.
 * Construction creates the banner, wraps it in a full-screen FrameLayout laid over the activity
 * content, registers a listener, binds the view to get an id, and starts loading. All of that
 * touches views, so it belongs on the UI thread. The core then positions, shows, hides or removes
 * the banner through the listener interface, and the id is read back with getNativeViewId.
 */
package org.ralnevo.lib.supersonic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Banner_Ad_Container implements IRalnevoNativeViewListener {

    /**
     * Pixel dimensions chosen by the owning plugin, reported back unchanged by getWidth and
     * getHeight.
     */
    Size size;
    private IronSourceBannerLayout bannerLayout;
    /**
     * Stays -1 until bindView stores the id that the core returns.
     */
    private int nativeViewId = -1;

    ralnevo_Banner_Ad_Container(ralnevo_Supersonic supersonic, Size bannerSize) {
        this.size = bannerSize;
        createBanner();
    }

    private void bindView() {
        nativeViewId = ralnevo.bindNativeView(null, "banner", this);
    }

    private void createBanner() {

        // FrameLayout wrapper
        bannerLayout = IronSource.createBanner(ralnevo.getActivity(), ISBannerSize.SMART);
        FrameLayout frameLayout = new FrameLayout(ralnevo.getActivity());
        FrameLayout.LayoutParams bannerFrame = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        bannerFrame.gravity = Gravity.CENTER;
        // The banner is centered at wrap-content size inside a match-parent wrapper, so it sits in
        // the middle of the screen until setFrame replaces its layout params.
        frameLayout.addView(bannerLayout, bannerFrame);
        ralnevo.getActivity().addContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        bannerLayout.setBannerListener(new ralnevo_Supersonic_Banner_Listener("banner"));
        bindView();
        IronSource.loadBanner(bannerLayout);

    }

    /**
     Return the height for this native view
     @return float height
     */
    @Override
    public float getHeight() {
        return size.getHeight();
    }

    @Override
    public float getWidth()
    {
        return size.getWidth();
    }

    @Override
    public void removeView() {
        IronSource.destroyBanner(bannerLayout);
        // The banner's parent is the wrapper FrameLayout from createBanner, so removing the
        // wrapper from its own parent takes it off the activity content.
        View frameLayout = (View) bannerLayout.getParent();
        ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
    }

    @Override
    public void setFrame(float x, float y, float width, float height) {
        // Only x and y are used, truncated to whole pixels (x=12.8 gives a 12 px left margin).
        // Width and height stay wrap-content, and gravity switches from centered to top-left so
        // the margins measure from that corner.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = (int)x;
        layoutParams.topMargin = (int)y;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        bannerLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void setScale(float value) {

    }

    protected int getNativeViewId() { return nativeViewId; }

    @Override
    public void setVisibility(boolean show) {
        if (bannerLayout == null) return;
        if (show) {
            bannerLayout.setEnabled(true);
            bannerLayout.setVisibility(View.VISIBLE);
        } else {
            bannerLayout.setEnabled(false);
            // GONE rather than INVISIBLE, so the hidden banner takes no layout space; it is also
            // marked disabled until shown again.
            bannerLayout.setVisibility(View.GONE);
        }
    }

}
