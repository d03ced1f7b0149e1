/*
 * An immutable pair of float width and height used to compare image sizes. Two sizes count as the
 * same when both sides differ by at most 1e-6.
 */
package com.welladex.glitchphotoeditor.imageprocess;

public class ImageSize {
    public static final ImageSize ZERO;

    static {
        ZERO = new ImageSize(0.0f, 0.0f);
    }

    private float   width;
    private float   height;

    public ImageSize(float w, float h) {
        this.width = w;
        this.height = h;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Returns false for null; for example, 100x50 matches 100.0000005x50.
     */
    public boolean isSameSize(ImageSize other) {
        return other != null && Math.abs(width - other.getWidth()) <= 1.0E-6f && Math.abs(height - other.getHeight()) <= 1.0E-6f;
    }

    public float getHeight() {
        return height;
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ImageSize)
            return isSameSize((ImageSize) obj);
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the exact float bits of both sides.
        return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
    }
}
