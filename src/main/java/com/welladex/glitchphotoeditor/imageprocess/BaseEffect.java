package com.welladex.glitchphotoeditor.imageprocess;

/**
 * Base of the catalog's effects: a preview picture, a level and free slots for the effect's state.
 */
public abstract class BaseEffect extends BaseFilterItem {
    public String previewUri;
    public int state;
    public String tag;
    public int level;
    public Object extra;
    public Object options;
    public Object payload;

    /**
     * Whether getFilter may hand back the filter it built before.
     */
    public boolean isFilterReusable() {
        return true;
    }

    public boolean supportsTouch() {
        return false;
    }
}
