/*
 * Finds the GL view, the processed image and the inline controls in source by id and sets them on
 * the activity, and clears them again on unbind. findRequiredViewAsType fails at once when a view
 * is missing or of another type.
 */
package com.welladex.glitchphotoeditor.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.imageprocess.GlImageView;

/**
 * Binds the views every editing screen has: the GL view, the shown photo and the inline controls.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can clear the same activity's fields.
     */
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;
        target.mCImageView = Utils.findRequiredViewAsType(source, R.id.gl_image_view, "field 'mCImageView'", GlImageView.class);
        target.mImgvProcessedImage = Utils.findRequiredViewAsType(source, R.id.processed_image, "field 'mImgvProcessedImage'", ImageView.class);
        target.inlineControlsLayout = Utils.findRequiredViewAsType(source, R.id.inline_controls, "field 'inlineControlsLayout'", View.class);
    }

    @Override
    public void unbind() {
        // After the fields are nulled, target is set to null, so unbind is meant to be called
        // once.
        target.mCImageView = null;
        target.mImgvProcessedImage = null;
        target.inlineControlsLayout = null;
        target = null;
    }
}
