/*
 * Holds two final floats set by the constructor, one getter each; they cannot change after
 * construction.
 */
package org.ralnevo.lib.core;

/**
 * A height and a width, height first.
 */
public class Size {
    private final float height;
    private final float width;

    public Size(float height, float width) {
        this.height = height;
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }
}
