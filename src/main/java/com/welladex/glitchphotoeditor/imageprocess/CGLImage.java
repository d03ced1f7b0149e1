/*
 * Shows a bitmap on a GLSurfaceView through a filter pipeline. Setters may be called from any
 * thread: they store state under the object's lock and call refresh. refresh rebuilds the
 * pipeline's size and asks for a frame. The frame is drawn later on the GL thread. The bitmap is
 * uploaded to a texture there only after it changes, and the output texture is reallocated only
 * when the pipeline's size changes. setGLSurfaceView must be called before any setter, since
 * refresh uses the view.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a GLSurfaceView: draws the image, turned by the rotation, through the filter into a
 * texture the size of the image area (the image fitted in the surface per scale mode) and hands
 * that texture and its size to the frame callback, which puts it on the screen.
 */
public class CGLImage implements GLSurfaceView.Renderer {
    public enum ScaleMode {
        CENTER_INSIDE, CENTER_CROP
    }

    private final Context context;
    /**
     * Holds the rotation pass, when one is needed, followed by the filter or the pass-through.
     */
    private final EffectFilter pipeline = new EffectFilter();
    private final FilterChain rotationPass = new FilterChain();
    private final PassThroughFilter passThrough = new PassThroughFilter();
    private GLSurfaceView glView;
    private FrameCallback frameCallback;
    private ScaleMode scaleMode = ScaleMode.CENTER_INSIDE;
    private CGLRotation rotation = CGLRotation.CGLImageNoRotation;
    private float red;
    private float green;
    private float blue;
    private Bitmap bitmap;
    /**
     * Set by setImage and by a new surface. It tells the GL thread to upload the bitmap on the
     * next frame.
     */
    private boolean bitmapChanged;
    private GlProgram filter;
    private GLTexture imageTexture;
    private GLTexture output;

    public CGLImage(Context context) {
        this.context = context;
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        glView = view;
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(this);
        // Frames are drawn only when refresh asks for one, not continuously.
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    void setFrameCallback(FrameCallback callback) {
        frameCallback = callback;
    }

    public void setScaleType(ScaleMode mode) {
        scaleMode = mode;
    }

    /**
     * Not redrawn here; it becomes the clear color of the next frame drawn.
     */
    public void setBackgroundColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public synchronized void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        bitmapChanged = true;
        refresh();
    }

    public void setImage(Bitmap bitmap, GlProgram filter) {
        setFilter(filter);
        setImage(bitmap);
    }

    public void setImage(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A stream that cannot be decoded gives a null bitmap, and a frame with no bitmap
            // draws only the background.
            setImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setImage(File file) {
        setImage(Uri.fromFile(file));
    }

    public synchronized void setFilter(GlProgram filter) {
        this.filter = filter;
        refresh();
    }

    public synchronized void setRotation(CGLRotation rotation) {
        this.rotation = rotation;
        rotationPass.setRotation(rotation, 0);
        refresh();
    }

    /**
     * Lays out the image area again and asks for a new frame.
     */
    public void refresh() {
        updatePipeline();
        glView.requestRender();
    }

    public void runOnGLThread(Runnable task) {
        glView.queueEvent(task);
    }

    /**
     * Rotation first, then the filter, sized to the image fitted in the surface.
     */
    private synchronized void updatePipeline() {
        pipeline.filters.clear();
        if (rotation != CGLRotation.CGLImageNoRotation) {
            pipeline.addFilter(rotationPass);
        }
        pipeline.addFilter(filter != null ? filter : passThrough);
        int surfaceWidth = glView.getWidth();
        int surfaceHeight = glView.getHeight();
        // Before layout the view is 0x0. The filter list is still rebuilt, but sizing waits for
        // onSurfaceChanged.
        if (bitmap == null || surfaceWidth == 0 || surfaceHeight == 0) {
            return;
        }
        boolean sideways = CGLRotation.isSideways(rotation);
        // Fits the image as it will look after rotation. A 4000x3000 bitmap turned sideways is
        // fitted as 3000x4000.
        float shownWidth = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float shownHeight = sideways ? bitmap.getWidth() : bitmap.getHeight();
        // Example: a 1080x1920 surface with a 4000x3000 unrotated bitmap. CENTER_INSIDE takes
        // min(0.27, 0.64) = 0.27, which gives 1080x810. CENTER_CROP would take 0.64, so the image
        // overflows the surface.
        float scale = scaleMode == ScaleMode.CENTER_CROP
                ? Math.max(surfaceWidth / shownWidth, surfaceHeight / shownHeight)
                : Math.min(surfaceWidth / shownWidth, surfaceHeight / shownHeight);
        // Passes the unrotated bitmap size scaled. The rotation pass swaps the sides itself: in
        // the sideways example the scale 0.36 gives 1440x1080, which the pass turns into
        // 1080x1440.
        pipeline.setInputSize(surfaceWidth, surfaceHeight, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale));
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface means a new GL context, where old texture ids are gone. The references are
        // dropped instead of released, and the bitmap is uploaded again.
        imageTexture = null;
        output = null;
        bitmapChanged = true;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The surface size is known only now, so the image area is laid out again.
        updatePipeline();
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(red, green, blue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Nothing is drawn until there is a bitmap and updatePipeline has given a size.
        if (bitmap == null || pipeline.outputWidth == 0 || pipeline.outputHeight == 0) {
            return;
        }
        if (bitmapChanged) {
            if (imageTexture != null) {
                imageTexture.release();
            }
            imageTexture = GLTexture.of(bitmap);
            bitmapChanged = false;
        }
        // The output texture is reused from frame to frame until the fitted size changes.
        if (output == null || output.width != pipeline.outputWidth || output.height != pipeline.outputHeight) {
            if (output != null) {
                output.release();
            }
            output = new GLTexture(pipeline.outputWidth, pipeline.outputHeight, null);
        }
        pipeline.init();
        pipeline.draw(imageTexture.getTextureId(), output.getFramebufferId());
        // Goes back to the screen's framebuffer so that the callback draws to the display and not
        // into the output texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        if (frameCallback != null) {
            frameCallback.setSourceSize(new ImageSize(output.width, output.height), 0);
            frameCallback.setTexture(output, 0);
            frameCallback.drawFrame(System.nanoTime(), 0);
        }
    }
}
