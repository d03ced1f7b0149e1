/*
 * Chains several GL programs into one. setInputSize passes each program's output size on as the
 * next program's input. draw then runs the programs in list order. Intermediate results go to two
 * framebuffers owned by this object, which are reused while their size stays the same. destroy
 * frees every program, the buffers and this object's own program.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a list of programs in order: each draws into one of two framebuffers in turn, the next
 * reads it, and the last draws into the target. With an empty list it draws its input unchanged.
 */
public class EffectFilter extends GlProgram {
    final List<GlProgram> filters = new ArrayList<>();
    /**
     * Two are enough, because each pass reads only the result of the pass before it.
     */
    private final GLTexture[] buffers = new GLTexture[2];

    public EffectFilter() {
        super(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void addFilter(GlProgram filter) {
        filters.add(filter);
    }

    public GlProgram getFilter(int index) {
        return filters.get(index);
    }

    @Override
    public void init() {
        // The own program is only used when the list is empty, so it is only initialised then.
        if (filters.isEmpty()) {
            super.init();
        }
        for (GlProgram filter : filters) {
            filter.init();
        }
    }

    /**
     * Each program takes the output of the one before.
     */
    @Override
    public void setInputSize(int surfaceWidth, int surfaceHeight, int width, int height) {
        super.setInputSize(surfaceWidth, surfaceHeight, width, height);
        for (GlProgram filter : filters) {
            // Example: a sideways rotation pass given 300x200 reports 200x300, and the next filter
            // receives 200x300.
            filter.setInputSize(surfaceWidth, surfaceHeight, outputWidth, outputHeight);
            outputWidth = filter.outputWidth;
            outputHeight = filter.outputHeight;
        }
    }

    @Override
    public void draw(int textureId, int framebuffer) {
        if (filters.isEmpty()) {
            super.draw(textureId, framebuffer);
        }
        for (int i = 0; i < filters.size(); i++) {
            GlProgram filter = filters.get(i);
            if (i == filters.size() - 1) {
                filter.draw(textureId, framebuffer);
            } else {
                // Buffers alternate by pass index. With three programs, the first draws into
                // buffer 0, the second reads it and draws into buffer 1, and the third draws into
                // the target.
                GLTexture target = buffer(i % 2, filter.outputWidth, filter.outputHeight);
                filter.draw(textureId, target.getFramebufferId());
                textureId = target.getTextureId();
            }
        }
    }

    private GLTexture buffer(int index, int width, int height) {
        GLTexture buffer = buffers[index];
        // The old texture is released before a new one of the needed size is made.
        if (buffer == null || buffer.width != width || buffer.height != height) {
            if (buffer != null) {
                buffer.release();
            }
            buffer = buffers[index] = new GLTexture(width, height, null);
        }
        return buffer;
    }

    @Override
    public void destroy() {
        for (GlProgram filter : filters) {
            filter.destroy();
        }
        for (int i = 0; i < buffers.length; i++) {
            if (buffers[i] != null) {
                buffers[i].release();
                buffers[i] = null;
            }
        }
        GLResources.cleanup();
        super.destroy();
    }
}
