package com.welladex.glitchphotoeditor.cglcrop;

import android.content.Context;
import android.view.View;

import com.glitchphotoeditor.welladex.glitch.photo.R;

/**
 * The crop bar for a fixed ratio: cancel and confirm only.
 */
public class CropOverlayFullView extends CropOverlayView {
    public CropOverlayFullView(Context context) {
        super(context, null);
        findViewById(R.id.crop_ratios).setVisibility(View.INVISIBLE);
    }
}
