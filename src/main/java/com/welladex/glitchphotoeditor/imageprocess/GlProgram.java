package com.welladex.glitchphotoeditor.imageprocess;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A shader program drawing a texture over the full quad into a framebuffer. Inside framebuffers,
 * rows run as in a bitmap (the quad's bottom row holds the image's top row), so a pass keeps the
 * image the right way up. outputWidth/outputHeight are the size this program draws (the image
 * area), surfaceWidth/surfaceHeight the surface that area sits in.
 */
public class GlProgram {
    static final String VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec2 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    textureCoordinate = inputTextureCoordinate;\n"
            + "    gl_Position = position;\n"
            + "}";
    static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";
    static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    public int outputWidth;
    public int outputHeight;
    public int surfaceWidth;
    public int surfaceHeight;

    private final String vertexShader;
    private final String fragmentShader;
    private final List<Runnable> pending = new ArrayList<>();
    private boolean initialized;
    private int program;
    private int positionLocation;
    private int coordinateLocation;
    private int textureLocation;

    public GlProgram(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /**
     * Builds the program once; runs on the GL thread.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        program = ShaderUtil.createProgram(vertexShader, fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        coordinateLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        loadUniforms();
    }

    public int getProgram() {
        return program;
    }

    /**
     * Looks up the subclass's uniforms after linking.
     */
    public void loadUniforms() {
    }

    /**
     * Sets the subclass's uniforms before each draw.
     */
    public void bindUniforms() {
    }

    /**
     * Kept until the next draw, where the program is in use: callers may be off the GL thread.
     */
    public void setFloat(final int location, final float value) {
        synchronized (pending) {
            pending.add(new Runnable() {
                @Override
                public void run() {
                    GLES20.glUniform1f(location, value);
                }
            });
        }
    }

    /**
     * Takes an input of width x height (image area) in a surface, and sets the sizes drawn.
     */
    public void setInputSize(int surfaceWidth, int surfaceHeight, int width, int height) {
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        ImageSize size = getOutputSize(width, height);
        outputWidth = Math.round(size.getWidth());
        outputHeight = Math.round(size.getHeight());
    }

    protected ImageSize getOutputSize(int width, int height) {
        return new ImageSize(width, height);
    }

    /**
     * Corners of the quad in framebuffer row order.
     */
    protected float[] getTextureCoordinates() {
        return inFramebuffer(CGLRotation.CGLImageNoRotation);
    }

    /**
     * Draws the texture into the framebuffer (0 is the screen) at the output size.
     */
    public void draw(int textureId, int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glUseProgram(program);
        bindUniforms();
        synchronized (pending) {
            for (Runnable task : pending) {
                task.run();
            }
            pending.clear();
        }
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, toBuffer(CUBE));
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glVertexAttribPointer(coordinateLocation, 2, GLES20.GL_FLOAT, false, 0,
                toBuffer(getTextureCoordinates()));
        GLES20.glEnableVertexAttribArray(coordinateLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(coordinateLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public void destroy() {
        if (initialized) {
            GLES20.glDeleteProgram(program);
            initialized = false;
        }
    }

    /**
     * Coordinates that draw a texture turned by the rotation onto the screen.
     */
    public static FloatBuffer getTextureBuffer(CGLRotation rotation) {
        return toBuffer(rotation.coordinates);
    }

    /**
     * The rotation's coordinates for a pass into a framebuffer: the quad's rows swap.
     */
    static float[] inFramebuffer(CGLRotation rotation) {
        float[] c = rotation.coordinates;
        return new float[]{c[4], c[5], c[6], c[7], c[0], c[1], c[2], c[3]};
    }

    static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
