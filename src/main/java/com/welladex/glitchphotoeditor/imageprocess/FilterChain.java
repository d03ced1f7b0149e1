/*
 * Copies its input through the texture coordinates of a rotation or flip. The output swaps width
 * and height for quarter turns. Every channel is scaled by the intensity.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.opengl.GLES20;

/**
 * Draws its input turned by a rotation or flip, at an intensity (1 draws it fully).
 */
public class FilterChain extends GlProgram {
    private CGLRotation rotation = CGLRotation.CGLImageNoRotation;
    private float intensity = 1.0f;
    private int intensityLocation;

    public FilterChain() {
        // The intensity multiplies alpha as well as color, so 0.5 halves both.
        super(VERTEX_SHADER, "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform lowp float intensity;\n"
                + "void main()\n"
                + "{\n"
                + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate) * intensity;\n"
                + "}");
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setRotation(CGLRotation rotation, int ts) {
        // Takes effect at the next setInputSize and draw. CGLImage.setRotation calls refresh to
        // get there.
        this.rotation = rotation;
    }

    @Override
    public void loadUniforms() {
        // The uniform's location is looked up from the linked program; bindUniforms then sets the
        // value on each draw.
        intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
    }

    @Override
    public void bindUniforms() {
        setFloat(intensityLocation, intensity);
    }

    @Override
    protected ImageSize getOutputSize(int width, int height) {
        // For example, a quarter turn makes a 300x200 input give a 200x300 output.
        return CGLRotation.isSideways(rotation) ? new ImageSize(height, width) : new ImageSize(width, height);
    }

    @Override
    protected float[] getTextureCoordinates() {
        return inFramebuffer(rotation);
    }
}
