package com.welladex.glitchphotoeditor.imageprocess;

import android.content.Context;
import android.view.View;

import com.welladex.glitchphotoeditor.activity.BaseActivity;

/**
 * One entry the user can pick: what it is, how it is listed, and the filter it draws. Picking goes
 * to the controller; the editor works on a copy.
 */
public abstract class BaseFilterItem implements View.OnClickListener, Cloneable {
    public int id;
    public String name;
    public String description;
    public String group;
    public int layoutId;
    public int intensity;
    public int position;
    public EditorController controller;
    public View itemView;
    public String imagePath;
    private boolean editing;

    public void setController(EditorController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        this.controller.onFilterSelected(this);
    }

    public EffectFilter createFilterGroup(Context context) {
        return null;
    }

    public EffectFilter getFilter(Context context) {
        return createFilterGroup(context);
    }

    /**
     * Live preview of the current photo through this item's filter, on the GL view.
     */
    public void apply(BaseActivity activity, EditorImage image) {
        activity.mCImageView.setImageWithFilter(image.getFilteredBitmap(), getFilter(activity));
        activity.mCImageView.setVisibility(View.VISIBLE);
        activity.mImgvProcessedImage.setVisibility(View.INVISIBLE);
    }

    public boolean isAdjustable() {
        return true;
    }

    public abstract BaseFilterItem copy();

    public BaseFilterItem duplicate() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }

    public void release() {
    }

    public void recycle() {
    }

    public String getLabel() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setLevel(int level) {
        this.intensity = level;
    }

    public int getLevel() {
        return intensity;
    }
}
