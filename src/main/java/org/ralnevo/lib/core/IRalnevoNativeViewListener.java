package org.ralnevo.lib.core;

/**
 * A view bound with ralnevo.bindNativeView, which the engine moves, scales, shows and hides by its
 * id. Sizes are in pixels.
 */
public interface IRalnevoNativeViewListener {
    default void refresh() {
    }

    void setFrame(float x, float y, float w, float h);

    void setScale(float scale);

    float getHeight();

    float getWidth();

    void setVisibility(boolean visible);

    default void removeView() {
    }
}
