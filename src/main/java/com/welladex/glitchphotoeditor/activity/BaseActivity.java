/*
 * Drives an editing screen's filter flow. selectFilter drops any current filter, makes an editing
 * copy of the picked item the current filter and has it draw its preview onto editorImage.
 * applyFilter stores a further copy in the image's history, re-renders the filtered bitmap through
 * BitmapProcessor and swaps the GL preview for the plain ImageView. deselectFilter discards the
 * current filter and shows the last rendered bitmap. Both paths end in dropCurrentFilter and
 * updateHistoryButtons. The view fields are filled by the view binding before any of this runs.
 */
package com.welladex.glitchphotoeditor.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.imageprocess.BaseFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.BitmapProcessor;
import com.welladex.glitchphotoeditor.imageprocess.EditorController;
import com.welladex.glitchphotoeditor.imageprocess.EditorImage;
import com.welladex.glitchphotoeditor.imageprocess.GlImageView;

/**
 * An editing screen: picking an item makes a copy of it the current filter and previews it;
 * applying adds it to the session's history and shows the re-rendered photo; cancelling drops it.
 */
public abstract class BaseActivity extends HostActivity implements EditorController, GlImageView.TouchListener {
    public EditorImage editorImage;
    public GlImageView mCImageView;
    public ImageView mImgvProcessedImage;
    public BaseFilterItem currentFilter;
    public View inlineControlsLayout;

    @Override
    public ViewGroup getOverlayContainer() {
        return findViewById(R.id.overlay_container);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public void onFilterSelected(BaseFilterItem item) {
        selectFilter(item);
    }

    @Override
    public void selectFilter(BaseFilterItem item) {
        dropCurrentFilter();
        // The list's own item is never edited here; each pick works on a fresh copy, and the item
        // stays as the adapter shows it.
        currentFilter = item.copy();
        currentFilter.setEditing(true);
        // The buttons are refreshed before apply, so they already see the new filter in editing
        // state while its preview is drawn.
        updateHistoryButtons();
        currentFilter.apply(this, editorImage);
    }

    @Override
    public void applyFilter(View v) {
        // With nothing picked the call does nothing at all, not even the switch back to the
        // rendered bitmap.
        if (currentFilter == null) {
            return;
        }
        // History gets its own copy, because currentFilter is released and set to null a few lines
        // later in dropCurrentFilter.
        editorImage.getHistory().add(currentFilter.copy());
        // The step is added to history first, then a new bitmap is rendered from editorImage and
        // stored as its filtered bitmap.
        editorImage.setFilteredBitmap(BitmapProcessor.create(editorImage).render());
        dropCurrentFilter();
        showFilteredBitmap();
        updateHistoryButtons();
    }

    @Override
    public void deselectFilter(View v) {
        dropCurrentFilter();
        showFilteredBitmap();
        updateHistoryButtons();
    }

    private void dropCurrentFilter() {
        if (currentFilter != null) {
            currentFilter.setEditing(false);
            currentFilter.release();
            currentFilter = null;
            // Clears whatever views the dropped filter put into the overlay container.
            getOverlayContainer().removeAllViews();
        }
    }

    private void showFilteredBitmap() {
        mImgvProcessedImage.setImageBitmap(editorImage.getFilteredBitmap());
        mImgvProcessedImage.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the GL view's place in the layout while the ImageView
        // shows the result.
        mCImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Called whenever the history or the editing state changes.
     */
    protected void updateHistoryButtons() {
    }

    @Override
    public void refreshPreview() {
        mCImageView.refresh();
    }

    @Override
    public void onTouchDown(float x, float y) {
    }

    @Override
    public void onTouchMove(float x, float y) {
    }

    @Override
    public void onTouchUp(float x, float y) {
    }

    @Override
    public void onScale(float factor) {
    }
}
