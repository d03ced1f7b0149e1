package com.welladex.glitchphotoeditor.imageprocess;

/**
 * Rotations and flips, each with the texture coordinates that draw a texture so turned onto a
 * screen: one s,t pair per corner of the full-view quad (bottom-left, bottom-right, top-left,
 * top-right), with t = 0 at the top row of the image.
 */
public enum CGLRotation {
    CGLImageNoRotation(0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f),
    CGLImageRotateLeft(0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f),
    CGLImageRotateRight(1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f),
    CGLImageFlipVertical(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f),
    CGLImageFlipHorizontal(1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f),
    CGLImageRotateRightFlipVertical(1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f),
    CGLImageRotateRightFlipHorizontal(0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f),
    CGLImageRotate180(1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f);

    final float[] coordinates;

    CGLRotation(float... coordinates) {
        this.coordinates = coordinates;
    }

    /**
     * True for a quarter turn, which swaps width and height.
     */
    public static boolean isSideways(CGLRotation rotation) {
        return rotation == CGLImageRotateLeft || rotation == CGLImageRotateRight
                || rotation == CGLImageRotateRightFlipVertical || rotation == CGLImageRotateRightFlipHorizontal;
    }
}
