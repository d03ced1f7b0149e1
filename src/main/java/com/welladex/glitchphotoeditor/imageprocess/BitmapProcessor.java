/*
 * Renders a session's applied steps at a size the GL can hold. The source is scaled down so its
 * longer side fits the limit. Each applied step is then drawn as a GL program into a new texture,
 * which becomes the next step's input. The last texture is read back into an ARGB_8888 bitmap. All
 * GL work runs on the calling thread inside a private offscreen context, which is always closed in
 * the finally block.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.welladex.glitchphotoeditor.App;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * Renders a session's applied steps, in order, offscreen: an EGL14 pbuffer context, one
 * framebuffer pass per step, and glReadPixels into a bitmap. The result's size follows the steps.
 */
public class BitmapProcessor {
    /**
     * Zero means not read yet. It is filled once by getMaxSize and shared by every instance.
     */
    private static int maxSize;

    private final EditorImage image;
    private final int limit;

    private BitmapProcessor(EditorImage image, int limit) {
        this.image = image;
        this.limit = limit;
    }

    public static BitmapProcessor create(EditorImage image) {
        return new BitmapProcessor(image, getMaxSize());
    }

    /**
     * maxSize caps the longer side the steps work at.
     */
    public static BitmapProcessor create(EditorImage image, int maxSize) {
        return new BitmapProcessor(image, maxSize);
    }

    public Bitmap render() {
        return process(image.getOriginalBitmap(), true);
    }

    public Bitmap process(Bitmap source, boolean mutable) {
        // For example, a limit of 2048 and a 4096x3072 source give 0.5, so the source becomes
        // 2048x1536. A source within the limit gets 1 and is left as is.
        float scale = Math.min(1f, (float) limit / Math.max(source.getWidth(), source.getHeight()));
        if (scale < 1f) {
            source = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale),
                    Math.round(source.getHeight() * scale), true);
        }
        List<BaseFilterItem> steps = image.getHistory().getAppliedSteps();
        if (steps.isEmpty()) {
            // With no applied steps no GL context is needed, so it returns a plain copy in the
            // requested mutability.
            return source.copy(Bitmap.Config.ARGB_8888, mutable);
        }
        Offscreen gl = new Offscreen();
        try {
            GLTexture input = GLTexture.of(source);
            for (BaseFilterItem step : steps) {
                // Each step draws from a copy of the history's item, following the rule that the
                // editor works on copies.
                GlProgram filter = step.duplicate().getFilter(App.getContext());
                // BaseFilterItem's default createFilterGroup returns null, so items with no filter
                // are passed over.
                if (filter == null) {
                    continue;
                }
                // Each step gets the previous step's output size, so a step that changes the size,
                // such as a crop, sets the final size.
                filter.setInputSize(input.width, input.height, input.width, input.height);
                filter.init();
                GLTexture output = new GLTexture(filter.outputWidth, filter.outputHeight, null);
                filter.draw(input.getTextureId(), output.getFramebufferId());
                filter.destroy();
                // Once drawn, the previous input is no longer needed, so only two textures are
                // alive at a time.
                input.release();
                input = output;
            }
            // Four bytes per RGBA pixel, so 2048x1536 needs 12,582,912 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(input.width * input.height * 4);
            // The last step's framebuffer is bound so that glReadPixels reads its pixels.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, input.getFramebufferId());
            GLES20.glReadPixels(0, 0, input.width, input.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            Bitmap result = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888);
            result.copyPixelsFromBuffer(pixels);
            input.release();
            GLResources.cleanup();
            // Rendering always needs a mutable bitmap to copy pixels into, so an immutable result
            // is made as a second copy.
            return mutable ? result : result.copy(Bitmap.Config.ARGB_8888, false);
        } finally {
            gl.close();
        }
    }

    /**
     * The GL's largest texture side, read once; 2048 where GL reports none.
     */
    public static synchronized int getMaxSize() {
        // Reading GL_MAX_TEXTURE_SIZE needs a current context, so a short-lived offscreen context
        // is created just for this query.
        if (maxSize == 0) {
            Offscreen gl = new Offscreen();
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            gl.close();
            maxSize = size[0] > 0 ? size[0] : 2048;
        }
        return maxSize;
    }

    /**
     * An OpenGL ES 2 context on a 1x1 pbuffer, current on this thread until close().
     */
    private static class Offscreen {
        private final EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        private final EGLContext context;
        private final EGLSurface surface;

        /**
         * Pbuffer, ES2 and 8 bits per channel are requested. The surface is only 1x1 because all
         * drawing goes into framebuffer textures.
         */
        Offscreen() {
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            EGLConfig[] configs = new EGLConfig[1];
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE,
                    EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE},
                    0, configs, 0, 1, new int[1], 0);
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
        }

        void close() {
            // Unbinds the context from this thread before destroying the surface and context.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
        }
    }
}
