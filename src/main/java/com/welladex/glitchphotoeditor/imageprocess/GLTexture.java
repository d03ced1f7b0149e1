/*
 * Holds one GL texture and a framebuffer attached to it, made on the current GL context from RGBA
 * bytes or a Bitmap. Passes draw into the framebuffer and sample the texture. The last release()
 * queues both ids on the calling thread's GLResources list, so the final release belongs on the GL
 * thread that later runs cleanup().
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * An RGBA texture with a framebuffer that draws into it. Reference counted: it starts held once,
 * and when the last holder releases it, GLResources deletes it at the next cleanup.
 */
public class GLTexture {
    final int width;
    final int height;
    private final int textureId;
    private final int framebufferId;
    private int references = 1;

    /**
     * pixels: RGBA rows from the top row of the image down, or null for an empty texture.
     */
    GLTexture(int width, int height, Buffer pixels) {
        this.width = width;
        this.height = height;
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // OpenGL ES 2.0 samples non-power-of-two textures only with clamp-to-edge wrapping and no
        // mipmap filter, so these settings let any photo size work.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, pixels);
        GLES20.glGenFramebuffers(1, ids, 0);
        framebufferId = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureId, 0);
        // Unbinding keeps later GL calls from changing this texture or drawing into it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    static GLTexture of(Bitmap bitmap) {
        // ARGB_8888 stores each pixel as R, G, B, A bytes, which is the layout glTexImage2D is
        // told to expect.
        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        // copyPixelsToBuffer leaves the position at the end, and GL reads from the current
        // position.
        pixels.position(0);
        return new GLTexture(bitmap.getWidth(), bitmap.getHeight(), pixels);
    }

    public synchronized void retain() {
        references++;
    }

    public synchronized void release() {
        if (--references == 0) {
            GLResources.recycle(textureId, framebufferId);
        }
    }

    public int getTextureId() {
        return textureId;
    }

    int getFramebufferId() {
        return framebufferId;
    }
}
