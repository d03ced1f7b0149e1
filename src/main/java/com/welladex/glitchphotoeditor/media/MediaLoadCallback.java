/*
 * Receives the result of a media scan: either no images were found, or the image list together
 * with its albums.
 */
package com.welladex.glitchphotoeditor.media;

import com.welladex.glitchphotoeditor.model.Album;
import com.welladex.glitchphotoeditor.model.MediaItem;

import java.util.List;

public interface MediaLoadCallback {
    void onNoMedia();

    void onMediaLoaded(List<MediaItem> media, List<Album> albums);
}
