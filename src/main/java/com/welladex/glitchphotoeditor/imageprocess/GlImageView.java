/*
 * Shows an image through OpenGL ES 2.0 by wrapping a GLSurfaceView that a CGLImage renders into,
 * and gets each frame back as the CGLImage's FrameCallback. CGLImage hands over the source size
 * through setSourceSize and a texture through setTexture. drawFrame then draws that texture on a
 * quad that createVertexBuffer sizes to keep the image's aspect ratio, and releases it afterwards.
 * Changing the filter swaps the GlProgram and destroys the old one on the GL thread. Touches go to
 * an optional TouchListener, and onMeasure can force an aspect ratio on the whole view.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlImageView extends FrameLayout implements FrameCallback {
    /**
     * Gets touches in surface pixels, and a two-finger pinch as a scale factor.
     */
    public interface TouchListener {
        void onTouchDown(float x, float y);

        void onTouchMove(float x, float y);

        void onTouchUp(float x, float y);

        void onScale(float factor);

        void refreshPreview();
    }

    /**
     * When null, touches fall through to the default FrameLayout handling.
     */
    public TouchListener touchListener;
    /**
     * Finger distance at the last pointer-down or two-finger move; it is the base for the next
     * scale factor.
     */
    private float pinchDistance;

    /**
     * When set, FixedSizeGLView measures the surface at exactly this size, whatever the layout
     * offers.
     */
    public static class SurfaceSize{
        int width;
        int height;
    }

    /**
     * Runs on the GL thread, because a program's GL objects must be destroyed while its context is
     * current on that thread.
     */
    class ReleaseFilterTask implements Runnable {
        final GlProgram filter;

        ReleaseFilterTask(GlProgram filter) {
            this.filter = filter;
        }

        @Override
        public void run() {
            this.filter.destroy();
        }
    }

    class ReleaseOldFilterTask implements Runnable {
        final GlProgram filter;

        ReleaseOldFilterTask(GlProgram filter) {
            this.filter = filter;
        }

        @Override
        public void run() {
            this.filter.destroy();
        }
    }


    /**
     * Full-screen quad in clip space, as x,y pairs in triangle-strip order: bottom-left,
     * bottom-right, top-left, top-right.
     */
    static final float[] VERTICES;

    static {
        float[] vertices = new float[8];
        
        vertices[0] = -1.0f;
        vertices[1] = -1.0f;
        vertices[2] = 1.0f;
        vertices[3] = -1.0f;
        vertices[4] = -1.0f;
        vertices[5] = 1.0f;
        vertices[6] = 1.0f;
        vertices[7] = 1.0f;

        VERTICES = vertices;
    }
    public SurfaceSize surfaceSize = null;

    /**
     * Source size from setSourceSize, with sides swapped for sideways rotations; while it is null,
     * createVertexBuffer uses the full quad.
     */
    private ImageSize imageSize;

    private GLSurfaceView glView;

    /**
     * Chooses the texture coordinates in drawFrame and decides whether setSourceSize swaps width
     * and height.
     */
    private CGLRotation rotation;

    /**
     * Background for the glClear in drawFrame; alpha stays at 1.0 because setClearColor changes
     * only the color parts.
     */
    protected float clearRed;
    protected float clearGreen;
    protected float clearBlue;
    protected float clearAlpha;

    /**
     * Width divided by height, read by onMeasure; 0 leaves measuring to FrameLayout.
     */
    private float ratio = 0;

    /**
     * Set with a retain by setTexture, drawn once by drawFrame, then released and cleared there.
     */
    private GLTexture texture;
    private CGLImage cglImage;


    private GlProgram filter;
    private int imageWidth;
    private int imageHeight;

    public GlImageView(Context context){
        super(context, null);
        init(context, null);
    }
    public GlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    private void init(Context context, AttributeSet attrs) {
        this.rotation = CGLRotation.CGLImageNoRotation;
        this.clearRed = 0.0f;
        this.clearGreen = 0.0f;
        this.clearBlue = 0.0f;
        this.clearAlpha = 1.0f;

        glView = new FixedSizeGLView(context, attrs);

        addView(this.glView);
        // Layout-editor previews skip the GL pipeline, so cglImage stays null in that mode.
        if (!isInEditMode()) {
            this.cglImage = new CGLImage(getContext());
            this.cglImage.setScaleType(CGLImage.ScaleMode.CENTER_INSIDE);
            this.cglImage.setGLSurfaceView(this.glView);
            // With this callback set, CGLImage delivers source sizes, textures and frame draws to
            // this view.
            this.cglImage.setFrameCallback(this);
        }
    }

    public void refresh() {
        this.cglImage.refresh();
    }

    /**
     * Down, move and up go to the listener in surface pixels; with two fingers down, moves report
     * the change of their distance as onScale.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener == null) {
            return super.onTouchEvent(event);
        }
        // Coordinates are made relative to the GL surface, which can sit at an offset inside the
        // frame when it is measured at a fixed size.
        float x = event.getX() - glView.getLeft();
        float y = event.getY() - glView.getTop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchListener.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // When the second finger goes down, the starting distance is recorded so the first
                // move gives a factor close to 1.
                pinchDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                    // The factor is incremental: fingers going from 100 to 120 pixels apart report
                    // 1.2, and 120 becomes the base for the next move.
                    touchListener.onScale(distance / pinchDistance);
                    pinchDistance = distance;
                } else {
                    touchListener.onTouchMove(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                touchListener.onTouchUp(x, y);
                break;
        }
        // Once a listener is set, every event is consumed, including actions that trigger no
        // listener call, so parent views never see them.
        return true;
    }

    public void requestRender() {
        glView.requestRender();
    }
    public void setClearColor(float red, float green, float blue) {
        // CGLImage keeps its own background; the copy kept here feeds the glClear in drawFrame.
        this.cglImage.setBackgroundColor(red, green, blue);
        this.clearRed = red;
        this.clearGreen = green;
        this.clearBlue = blue;
    }

    @Override
    public void onTimestamp(long ts) {

    }
    public void setImageSize(int width, int height){
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public void drawFrame(long timestamp, int ts) {
        // The viewport covers the whole view, in the view's pixels.
        GLES20.glViewport(0, 0, getWidth(), getHeight());

         String vs = "attribute vec4 position;\n" +
                 "attribute vec2 inputTextureCoordinate;\n" +
                 "varying vec2 textureCoordinate;\n" +
                 "varying vec2 screenCoord;\n" +
                 " \n" +
                 "void main()\n" +
                 "{\n" +
                 "    textureCoordinate = inputTextureCoordinate;\n" +
                 "    gl_Position = position;\n" +
                 "    screenCoord = vec2(textureCoordinate.x, textureCoordinate.y);\n" +
                 "}";

         String fs = "varying highp vec2 textureCoordinate;\n \n" +
                 "uniform sampler2D inputImageTexture;\n \n" +
                 "void main()\n" +
                 "{\n" +
                 "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                 "}";
        // The program is built anew on every frame and deleted at the end of that same frame.
        int programID = ShaderUtil.createProgram(vs, fs);
        GLES20.glUseProgram(programID);


        // Clearing first makes the areas outside the fitted quad show the clear color.
        GLES20.glClearColor(this.clearRed, this.clearGreen, this.clearBlue, this.clearAlpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);


        int positionHandle = GLES20.glGetAttribLocation(programID, "position");
        int uTextureHandle = GLES20.glGetUniformLocation(programID, "inputImageTexture");
        int textureCoordinateHandle = GLES20.glGetAttribLocation(programID, "inputTextureCoordinate");

        FloatBuffer vertexBuffer = createVertexBuffer();
        // The texture coordinates depend on the rotation, so rotation is applied when sampling
        // rather than by moving the vertices.
        FloatBuffer textureBuffer = GlProgram.getTextureBuffer(this.rotation);

        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        // Rewound so GL reads the coordinates starting from the first one.
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordinateHandle);


        // Without a texture, the quad is still drawn but with no texture bound.
        if (this.texture != null) {
            // The sampler uniform is set to 0 to match unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture.getTextureId());
            GLES20.glUniform1i(uTextureHandle, 0);
        }

        // Four vertices as a triangle strip form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureCoordinateHandle);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D , 0);
        GLES20.glUseProgram(0);
        GLES20.glDeleteProgram(programID);

        // Each texture is drawn only once, so setTexture has to supply another before the next
        // frame can show an image.
        if (this.texture != null) {
            this.texture.release();
            this.texture = null;
        }

        GLResources.cleanup();
    }


    public void setImageWithFilter(Bitmap bitmap, GlProgram newFilter) {
        // The old program is queued for destruction on the GL thread before the new one replaces
        // it; the new one goes to CGLImage together with the bitmap.
        if (filter != null)
            this.cglImage.runOnGLThread(new ReleaseOldFilterTask(filter));
        filter = newFilter;
        cglImage.setImage(bitmap, newFilter);
    }


    @Override
    public void setTexture(GLTexture texture , int ts) {
        // Drops this view's hold on any texture not yet drawn before holding the new one; passing
        // null just clears it.
        if (this.texture != null) {
            this.texture.release();
        }

        this.texture = texture;
        if (this.texture != null) {
            this.texture.retain();
        }
    }
    @Override
    public void setSourceSize(ImageSize size, int ts) {
        // Sideways rotations swap the sides so the quad matches the image as displayed; for
        // example, 4000x3000 becomes 3000x4000.
        if (CGLRotation.isSideways(this.rotation)){
            size = new ImageSize(size.getHeight(), size.getWidth());
        }

        // The stored object is kept when the size is unchanged within ImageSize's tolerance.
        if (!size.isSameSize(this.imageSize)) {
            imageSize = size;
        }
    }

    /**
     * Scales the quad to the image's aspect ratio. For a 1000x500 view and a 2000x2000 image, the
     * multiplier is max(0.5, 0.25) = 0.5, the width ratio is 1000/1000 = 1.0 and the height ratio
     * is 1000/500 = 2.0. The x values divided by 2.0 become ±0.5 and the y values divided by 1.0
     * stay ±1, which gives a 500x500 square centred in the view.
     */
    protected FloatBuffer createVertexBuffer() {

        float[] vertexBufferContent = VERTICES;

        if (imageSize != null) {
            float textureWidth = getWidth();
            float textureHeight = getHeight();
            float multiplier = Math.max(textureWidth / imageSize.getWidth(), textureHeight / imageSize.getHeight());
            textureWidth = ((float)Math.round(multiplier * imageSize.getWidth())) / textureWidth ;
            textureHeight = ((float)Math.round(multiplier * imageSize.getHeight())) / textureHeight ;

            vertexBufferContent = new float[] { VERTICES[0] / textureHeight , VERTICES[1] / textureWidth ,
                    VERTICES[2] / textureHeight , VERTICES[3] / textureWidth ,
                    VERTICES[4] / textureHeight , VERTICES[5] / textureWidth ,
                    VERTICES[6] / textureHeight , VERTICES[7] / textureWidth };


        }

        // A direct buffer in native byte order, as GLES20 needs for client-side vertex arrays,
        // holding 4 bytes per float.
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexBufferContent).position(0);

        return vertexBuffer;
    }

    public CGLImage getCGLImage() {
        return this.cglImage;
    }

    public GlProgram getFilter() {
        return filter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int targetWidth;
        int targetHeight;
        // Offered 1080x1920 with a ratio of 1.5, 1080/1.5 = 720 is less than 1920, so the view
        // measures 1080x720 exactly.
        if (ratio != 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Shrink one side so the view keeps the requested aspect ratio
            if (widthSize / ratio < heightSize) {
                targetHeight = Math.round(widthSize / ratio);
                targetWidth = widthSize;
            } else {
                targetWidth = Math.round(heightSize * ratio);
                targetHeight = heightSize;
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setFilter(GlProgram filter) {
        if (this.filter != null) {
            this.cglImage.runOnGLThread(new ReleaseFilterTask(this.filter));
        }
        this.filter = filter;
        // The render request redraws the image with the new program.
        this.cglImage.setFilter(filter);
        requestRender();
    }


    public void setImage(Bitmap bitmap) {
        this.cglImage.setImage(bitmap);
    }

    public void setImage(Uri uri) {
        this.cglImage.setImage(uri);
    }

    public void setImage(File file) {
        this.cglImage.setImage(file);
    }

    /**
     * Layout is requested on the inner GL view, and the new ratio takes effect in this frame's
     * onMeasure.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        this.glView.requestLayout();
        this.cglImage.refresh();
    }

    public void setRotation(CGLRotation rotation) {
        this.cglImage.setRotation(rotation);
        requestRender();
    }

    public void setScaleType(CGLImage.ScaleMode scaleType) {
        this.cglImage.setScaleType(scaleType);
    }

    private class FixedSizeGLView extends GLSurfaceView{

        public FixedSizeGLView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Exact specs replace whatever the parent offered, so the surface can be larger or
            // smaller than the frame.
            if (surfaceSize != null){
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(surfaceSize.width, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(surfaceSize.height, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }
}
