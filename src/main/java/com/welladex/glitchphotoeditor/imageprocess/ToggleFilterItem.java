/*
 * Implements an on/off editor step. enabled is a plain flag that callers set and read, and it is
 * kept across copies. A tap applies the item at once. Its effect is a single PassThroughFilter, so
 * what createFilterGroup builds does not depend on enabled.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.content.Context;
import android.view.View;

import com.glitchphotoeditor.welladex.glitch.photo.R;

public class ToggleFilterItem extends BaseFilterItem {
    /**
     * False until setEnabled is called.
     */
    private boolean enabled;

    public ToggleFilterItem(int id, String label, String description) {
        this.id = id;
        this.name = label;
        this.description = description;
        this.layoutId = R.layout.bd;
    }

    public ToggleFilterItem(int id, String label, String description, String group) {
        this(id, label, description);
        this.group = group;
    }

    private ToggleFilterItem(ToggleFilterItem toClone) {
        this(toClone.id, toClone.name, toClone.description);
        this.position = toClone.position;
        this.controller = toClone.controller;
        this.group = toClone.group;
        // Carries the flag over so a copy keeps the on or off state.
        this.enabled = toClone.enabled;
    }

    @Override
    public EffectFilter createFilterGroup(Context context) {
        EffectFilter filter = new EffectFilter();
        // The only filter added passes the image through.
        filter.addFilter(new PassThroughFilter());
        return filter;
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

    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void release() {
    }

    @Override
    public BaseFilterItem copy() {
        return new ToggleFilterItem(this);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
