package com.welladex.glitchphotoeditor.imageprocess;

import android.content.Context;

import com.welladex.glitchphotoeditor.activity.HostActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a story's filter stack to the photo as one step, then shows the re-rendered photo.
 */
public class StoryCropTask {
    private final EditorController controller;
    private final StoryFilterItem story;

    public StoryCropTask(HostActivity activity, EditorController controller, StoryFilterItem story) {
        this.controller = controller;
        this.story = story;
    }

    public void start(EditorImage image) {
        image.getHistory().add(new StoryStep(story.getName(), story.getFilterStack()));
        image.setFilteredBitmap(BitmapProcessor.create(image).render());
        controller.deselectFilter(null);
    }

    /**
     * The history step: the stack's filters one after the other, bottom of the stack first.
     */
    static class StoryStep extends BaseFilterItem {
        private final List<BaseFilterItem> items;

        StoryStep(String name, List<BaseFilterItem> items) {
            this.name = name;
            this.items = new ArrayList<>(items);
        }

        @Override
        public EffectFilter createFilterGroup(Context context) {
            EffectFilter filter = new EffectFilter();
            for (BaseFilterItem item : items) {
                filter.addFilter(item.duplicate().getFilter(context));
            }
            return filter;
        }

        @Override
        public BaseFilterItem copy() {
            return new StoryStep(name, items);
        }
    }
}
