/*
 * Implements a flip step that has no adjustable settings, so a tap applies it at once.
 * createFilterGroup builds an effect with one chain whose rotation is a horizontal flip for mode 1
 * or a vertical flip for mode 2. Copies keep the mode, identity, group, position and controller.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.content.Context;
import android.view.View;

import com.glitchphotoeditor.welladex.glitch.photo.R;

public class FlipFilterItem extends BaseFilterItem {
    /**
     * 1 flips horizontally and 2 flips vertically; any other value leaves the chain's rotation
     * unset.
     */
    protected int flipMode = 0;

    public FlipFilterItem(int id, String key, String desc, String group, int flipMode) {
        this(id, key, desc, flipMode);
        this.group = group;
    }

    public FlipFilterItem(int id, String key, String desc, int flipMode) {
        this.id = id;
        this.name = key;
        this.description = desc;
        this.flipMode = flipMode;
        this.intensity = 100;
        this.layoutId = R.layout.bd;
    }

    /**
     * Copies identity, group, position and controller. flipMode goes through the constructor.
     */
    private FlipFilterItem(FlipFilterItem toClone) {
        this(toClone.id, toClone.name, toClone.description, toClone.flipMode);
        this.position = toClone.position;
        this.controller = toClone.controller;
        this.group = toClone.group;
    }

    @Override
    public EffectFilter createFilterGroup(Context context) {
        EffectFilter effectFilter = new EffectFilter();
        FilterChain chain = new FilterChain();
        // The chain runs at full strength, 1.0.
        chain.setIntensity(1.0f);
        if (this.flipMode == 1) {
            chain.setRotation(CGLRotation.CGLImageFlipHorizontal, 0);
        } else if (this.flipMode == 2) {
            chain.setRotation(CGLRotation.CGLImageFlipVertical, 0);
        }

        effectFilter.addFilter(chain);
        return effectFilter;
    }


    @Override
    public boolean isAdjustable() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Applies on the tap itself, right after the base class handles the click.
        this.controller.applyFilter(view);
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public void release() {
    }

    @Override
    public BaseFilterItem copy() {
        return new FlipFilterItem(this);
    }
}
