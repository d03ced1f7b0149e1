/*
 * Binds four more CropActivity fields by id after the BaseActivity_ViewBinding constructor has
 * bound the base ones, and throws if a view is missing or of another type. It declares no unbind,
 * so the base class's unbind is the one used.
 */
package com.welladex.glitchphotoeditor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.glitchphotoeditor.welladex.glitch.photo.R;

public class CropActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CropActivity target;

    public CropActivity_ViewBinding(CropActivity target, View source) {
        super(target, source);

        this.target = target;
        target.mBtnNext = Utils.findRequiredViewAsType(source, R.id.ba, "field 'mBtnNext'", Button.class);
        target.filterList = Utils.findRequiredViewAsType(source, R.id.iy, "field 'filterList'", LinearLayout.class);
        target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.f9, "field 'loadingPanel'", ViewGroup.class);
        target.mTvBack = Utils.findRequiredViewAsType(source, R.id.jc, "field 'mTvBack'", TextView.class);
    }
}
