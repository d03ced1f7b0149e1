package com.welladex.glitchphotoeditor.imageprocess;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Told by ImageLoadTask how far loading is, and then of the loaded image and the file it wrote.
 */
public interface ImageLoadListener {
    void onProgress(float pct);

    void onImageLoaded(Uri originalUri, Bitmap bitmap, Uri outputUri, int orientation);
}
