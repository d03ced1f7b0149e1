/*
 * Implements the crop step of the editor's filter list. apply opens a CropController session, and
 * that controller's apply button writes the chosen rect back through setCropRect.
 * createFilterGroup turns the stored rect into a single CropEffect. copy snapshots the live
 * selection from an open controller, so a copy taken mid-session carries the current crop, and
 * release closes the session.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.welladex.glitchphotoeditor.activity.BaseActivity;
import com.glitchphotoeditor.welladex.glitch.photo.R;

public class CropFilterItem extends BaseFilterItem {
    private boolean square;
    private CropController cropController;
    /**
     * Empty until a selection is stored; the object passed to setCropRect is kept as is and handed
     * to the CropEffect built from it.
     */
    private RectF cropRect = new RectF(0, 0, 0, 0);

    public CropFilterItem(int id, String key, String desc, String group, boolean square) {
        this(id, key, desc, square);
        this.group = group;
    }

    public CropFilterItem(int id, String key, String desc, boolean square) {
        this.id = id;
        this.name = key;
        this.description = desc;
        this.square = square;
        this.intensity = 100;
        this.layoutId = R.layout.bd;
    }

    private CropFilterItem(CropFilterItem toClone) {
        this(toClone.id, toClone.name, toClone.description, toClone.square);
        this.position = toClone.position;
        this.controller = toClone.controller;
        this.group = toClone.group;
        // A new RectF, so the copy and the original never share one mutable rect.
        this.cropRect = new RectF(toClone.cropRect);
    }

    @Override
    public EffectFilter createFilterGroup(Context context) {
        EffectFilter effectFilter = new EffectFilter();
        // The effect receives this item's current rect object, so it reflects whatever was last
        // stored.
        effectFilter.addFilter(new CropEffect(this.cropRect));
        return effectFilter;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    @Override
    public void apply(BaseActivity baseActivity, EditorImage editorImage) {
        // The same BaseActivity serves as both the host activity and the editor controller.
        this.cropController = new CropController(baseActivity, baseActivity, this);
        this.cropController.startCrop(editorImage);
    }

    @Override
    public boolean isAdjustable() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    public boolean isSquare() {
        return this.square;
    }

    @Override
    public Object clone() {
        // Goes through copy, so cloning during an open crop also snapshots the selection.
        return this.copy();
    }

    /**
     * Needs apply to have run first, since cropController is null until then. Dropping the
     * closed controller keeps a later copy from reading its empty selection.
     */
    @Override
    public void release() {
        this.cropController.close();
        this.cropController = null;
    }

    @Override
    public BaseFilterItem copy() {
        if (this.cropController != null) {
            // Overwrites this item's own rect as well as the one the copy receives.
            this.cropRect = this.cropController.getCropRect();
        }

        return new CropFilterItem(this);
    }
}
