/*
 * Reuses GlProgram's default shaders, so each pass copies its texture.
 */
package com.welladex.glitchphotoeditor.imageprocess;

/**
 * Draws its input unchanged.
 */
public class PassThroughFilter extends GlProgram {
    public PassThroughFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
