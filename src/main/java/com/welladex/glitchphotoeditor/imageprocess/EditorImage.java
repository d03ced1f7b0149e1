/*
 * Holds the state of one image being edited: its source uri and rotation, the original bitmap, the
 * latest filtered bitmap, and an effect history created along with the object. The setters and
 * getters only store and return these fields.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.Serializable;

public class EditorImage implements Serializable {
    private Bitmap filteredBitmap;
    private EffectHistory history;

    private Uri uri;
    private int rotation;
    private Bitmap originalBitmap;

    public EditorImage() {
        this.history = new EffectHistory();
    }

    public EffectHistory getHistory() {
        return this.history;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setOriginalBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
    }

    public Uri getUri() {
        return this.uri;
    }
    public void setUri(Uri uri) {
        this.uri = uri;
    }


    public void setFilteredBitmap(Bitmap filteredBitmap) {
        this.filteredBitmap = filteredBitmap;
    }


    public int getRotation() {
        return this.rotation;
    }
    public Bitmap getOriginalBitmap() {
        return this.originalBitmap;
    }

    /**
     * Returns the longer side of the original, for example 4000 for a 4000x3000 bitmap, and 0 when
     * no original has been set.
     */
    public int getMaxDimension() {
        if (this.originalBitmap != null) {
            return Math.max(this.originalBitmap.getWidth(), this.originalBitmap.getHeight());
        }
        return 0;
    }


    public Bitmap getFilteredBitmap() {
        return this.filteredBitmap;
    }
}
