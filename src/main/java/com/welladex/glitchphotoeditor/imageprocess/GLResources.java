package com.welladex.glitchphotoeditor.imageprocess;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * Textures and framebuffers let go on a GL thread, deleted by cleanup() on that same thread, where
 * their context is current.
 */
public class GLResources {
    private static final ThreadLocal<List<int[]>> PENDING = ThreadLocal.withInitial(ArrayList::new);

    static void recycle(int texture, int framebuffer) {
        PENDING.get().add(new int[]{texture, framebuffer});
    }

    public static void cleanup() {
        for (int[] ids : PENDING.get()) {
            GLES20.glDeleteTextures(1, ids, 0);
            GLES20.glDeleteFramebuffers(1, ids, 1);
        }
        PENDING.get().clear();
    }
}
