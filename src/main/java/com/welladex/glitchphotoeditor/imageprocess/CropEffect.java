package com.welladex.glitchphotoeditor.imageprocess;

import android.graphics.RectF;

/**
 * Keeps the part of its input inside fractional insets, as CropController.getCropRect gives them:
 * left, top (the part cut off at the bottom), right, bottom (the part cut off at the top).
 */
public class CropEffect extends GlProgram {
    private final RectF insets;

    public CropEffect(RectF insets) {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
        this.insets = insets;
    }

    @Override
    protected ImageSize getOutputSize(int width, int height) {
        return new ImageSize(width * (1f - insets.left - insets.right), height * (1f - insets.top - insets.bottom));
    }

    /**
     * In framebuffer row order: t = 0 is the image's top row, so the top cut is insets.bottom.
     */
    @Override
    protected float[] getTextureCoordinates() {
        float left = insets.left;
        float right = 1f - insets.right;
        float top = insets.bottom;
        float bottom = 1f - insets.top;
        return new float[]{left, top, right, top, left, bottom, right, bottom};
    }
}
