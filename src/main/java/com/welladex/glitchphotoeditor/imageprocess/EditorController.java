package com.welladex.glitchphotoeditor.imageprocess;

import android.view.View;
import android.view.ViewGroup;

/**
 * What a filter item and its controls talk to: picking, applying and cancelling a filter, and the
 * views over the photo where controls go.
 */
public interface EditorController {
    void applyFilter(View v);

    void deselectFilter(View v);

    ViewGroup getOverlayContainer();

    int getContainerId();

    void selectFilter(BaseFilterItem item);

    void onFilterSelected(BaseFilterItem item);
}
