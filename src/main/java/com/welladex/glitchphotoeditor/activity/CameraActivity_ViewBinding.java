/*
 * Fills the five view fields of a CameraActivity from the view tree under source, looking each one
 * up by id and checking its type, and clears them again in unbind. findRequiredViewAsType throws
 * an exception when a view is absent or of another type, and the message names the field.
 */
package com.welladex.glitchphotoeditor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welladex.glitchphotoeditor.camera.PreviewLayout;
import com.glitchphotoeditor.welladex.glitch.photo.R;

public class CameraActivity_ViewBinding implements Unbinder {
    private CameraActivity target;

    public CameraActivity_ViewBinding(CameraActivity target, View source) {
        this.target = target;

        target.basicCameraButton = Utils.findRequiredViewAsType(source, R.id.ax, "field 'basicCameraButton'", ImageView.class);
        target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.f9, "field 'loadingPanel'", ViewGroup.class);
        target.previewImageView = Utils.findRequiredViewAsType(source, R.id.g2, "field 'previewImageView'", ImageView.class);
        target.previewLayout = Utils.findRequiredViewAsType(source, R.id.g3, "field 'previewLayout'", PreviewLayout.class);
        target.timerLabel = Utils.findRequiredViewAsType(source, R.id.ir, "field 'timerLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        CameraActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.basicCameraButton = null;
        target.loadingPanel = null;
        target.previewImageView = null;
        target.previewLayout = null;
        target.timerLabel = null;
    }
}
