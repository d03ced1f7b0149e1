/*
 * Wraps a stored story, a ModelGlObj that carries a name, preview image data and a stack of
 * filters. The item builds no effect of its own, so createFilterGroup returns null and callers
 * read the story's filters through getFilterStack. A tap selects a fresh copy, and apply starts a
 * StoryCropTask with the activity acting as both host and editor.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.welladex.glitchphotoeditor.activity.BaseActivity;

import java.util.Stack;

public class StoryFilterItem extends BaseFilterItem {
    private StoryCropTask cropTask;
    private Bitmap preview;

    private ModelGlObj story;
    /**
     * Log tag, taken from the ModelGlObj class name.
     */
    private final String tag = ModelGlObj.class.getSimpleName();

    public StoryFilterItem(ModelGlObj story) {
        this.name = story.name;
        this.story = story;
        this.description = "";
        if (story.previewData != null) {
            try {
                // If decoding fails, the error is logged and preview stays null.
                this.preview = BitmapFactory.decodeByteArray(story.previewData, 0, story.previewData.length);
            } catch (Exception ex) {
                Log.e(tag, "Can't decode preview of story", ex);
            }
        }
    }

    @Override
    public EffectFilter createFilterGroup(Context context) {
        return null;
    }

    public Stack<BaseFilterItem> getFilterStack() {
        return this.story.getFilters();
    }

    @Override
    public void apply(BaseActivity baseActivity, EditorImage editorImage) {
        this.cropTask = new StoryCropTask(baseActivity, baseActivity, this);
        this.cropTask.start(editorImage);
    }

    @Override
    public void onClick(View view) {
        // The tap selects a copy rather than this list item, so the selected item starts with no
        // crop task.
        this.controller.selectFilter(copy());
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
        // The copy shares the same story object and decodes its preview again; group and the crop
        // task are not carried over.
        StoryFilterItem item = new StoryFilterItem(this.story);
        item.position = this.position;
        item.controller = this.controller;
        return item;
    }

    @Override
    public String getLabel() {
        return null;
    }
}
