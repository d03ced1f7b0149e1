package com.welladex.glitchphotoeditor.cglcrop;

/**
 * Size of the photo being cropped, in its own pixels: the space the crop rect is given in.
 */
public class CropBounds {
    private final int width;
    private final int height;

    public CropBounds(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
