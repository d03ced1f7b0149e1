package com.welladex.glitchphotoeditor.imageprocess;

/**
 * Receives what CGLImage rendered: the texture holding the frame, its size, then the call to draw it.
 */
public interface FrameCallback {
    void onTimestamp(long ts);

    void drawFrame(long timestamp, int ts);

    void setTexture(GLTexture texture, int ts);

    void setSourceSize(ImageSize size, int ts);
}
