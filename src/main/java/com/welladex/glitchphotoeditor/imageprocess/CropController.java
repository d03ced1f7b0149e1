/*
 * Runs one interactive crop session for a CropFilterItem. startCrop first adds a CropFragment that
 * shows the rendered image, then puts a crop overlay with cancel and apply buttons into the
 * editor's overlay container. For free-form crops the overlay reports size choices back through
 * onCropSizeChanged, which resets the fragment's aspect ratio. On apply, the current selection is
 * stored in the filter as edge fractions from getCropRect, and then the editor is asked to apply
 * it. close removes the fragment and drops the activity, so one controller serves one session.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.activity.HostActivity;
import com.welladex.glitchphotoeditor.cglcrop.CropBounds;
import com.welladex.glitchphotoeditor.cglcrop.CropFragment;
import com.welladex.glitchphotoeditor.cglcrop.CropOverlayFullView;
import com.welladex.glitchphotoeditor.cglcrop.CropOverlayView;

public class CropController implements CropOverlayView.CropListener {
    /**
     * Held until close, which sets it to null along with the fragment.
     */
    private HostActivity activity;
    /**
     * Created by showCropFragment; null before startCrop and again after close.
     */
    private CropFragment cropFragment;

    private EditorController editorController;
    private CropFilterItem filter;

    public CropController(HostActivity activity, EditorController editorController, CropFilterItem cropFilterItem) {
        this.activity = activity;
        this.editorController = editorController;
        this.filter = cropFilterItem;
    }


    /**
     * After this, activity and cropFragment are null, so getCropRect returns the empty rect and a
     * new session needs a new controller.
     */
    public void close() {
        removeCropFragment();
    }

    @Override
    public void onCropSizeChanged(int width, int height) {
        // A 16:9 choice arrives as width 16 and height 9; refresh redraws the fragment with the
        // new ratio.
        this.cropFragment.setAspectRatio(width , height);
        this.cropFragment.refresh(this.activity);
    }


    public void startCrop(EditorImage editorImage) {
        // The fragment has to be added first, because the overlay's apply button reads the
        // selection from it.
        showCropFragment(editorImage);
        addCropOverlay(editorImage);
    }


    /**
     * Each field holds the fraction of the bounds cut off from one side, not a corner coordinate:
     * left inset in left, bottom inset in top, right inset in right, and top inset in bottom. For
     * bounds of 200x100 and a crop rect of 20,10,180,90, every field comes out as 0.1. Without a
     * fragment an all-zero rect is returned.
     */
    public RectF getCropRect() {
        if (this.cropFragment == null) {
            return new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        }
        CropBounds bounds = this.cropFragment.getBounds();
        Rect rect = this.cropFragment.getCropRect();
        return new RectF(rect.left / (float) bounds.getWidth(),
                1.0f - rect.bottom / (float) bounds.getHeight(),
                1.0f - rect.right / (float) bounds.getWidth(),
                rect.top / (float) bounds.getHeight());
    }

    /**
     * For the square crop, the overlay has no listener, so the aspect ratio stays at the
     * 1:1 that showCropFragment set.
     */
    protected void addCropOverlay(EditorImage editorImage) {
        ViewGroup cropOverlayView;
        if (this.filter.isSquare()) {
            cropOverlayView = new CropOverlayFullView(this.activity);
        } else {
            cropOverlayView = new CropOverlayView(this.activity, this);
        }

        // The dm view cancels: the editor deselects the filter and the filter's crop rect is left
        // unchanged.
        cropOverlayView.findViewById(R.id.dm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editorController.deselectFilter(null);
            }
        });

        cropOverlayView.findViewById(R.id.dj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rect must be stored before applyFilter, because the CropEffect is built from
                // the filter's crop rect.
                filter.setCropRect(getCropRect());
                editorController.applyFilter(null);

            }
        });

        // The overlay goes into the editor's overlay container, not into the fragment's container.
        editorController.getOverlayContainer().addView(cropOverlayView);
    }

    protected void removeCropFragment() {
        FragmentTransaction transaction = this.activity.getFragmentManager().beginTransaction();
        transaction.remove(this.cropFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        // Runs the removal now, before the references it uses are dropped on the next lines.
        this.activity.getFragmentManager().executePendingTransactions();
        this.activity = null;
        this.cropFragment = null;
    }

    protected void showCropFragment(EditorImage editorImage) {
        this.cropFragment = new CropFragment();
        FragmentTransaction transaction = this.activity.getFragmentManager().beginTransaction();
        transaction.add(this.editorController.getContainerId(), this.cropFragment, "crop_fragment");
        transaction.addToBackStack(null);
        transaction.commit();
        // commit only queues the transaction; executing it here attaches the fragment before
        // setAspectRatio, setImage and refresh are called on it.
        this.activity.getFragmentManager().executePendingTransactions();

        if (this.filter.isSquare()) {
            this.cropFragment.setAspectRatio(1, 1);
        }

        // The fragment is given a bitmap rendered from editorImage by BitmapProcessor.
        this.cropFragment.setImage(BitmapProcessor.create(editorImage).render());
        this.cropFragment.refresh(this.activity);
    }
}
