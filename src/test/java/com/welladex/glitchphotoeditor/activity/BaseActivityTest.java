/*
 * Exercises the filter flow of CropActivity: preview, cancel, apply, a story stack, and the GL
 * preview view's fitting and touch handling. Before each test a 400x200 PNG is written to the
 * app's files folder and the activity is opened on it. The main looper is then pumped until
 * editorImage has a filtered bitmap. Each test reads state through the activity's fields and
 * editorImage's history. The helper shown() checks which of the two image views is on screen.
 */
package com.welladex.glitchphotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.imageprocess.BaseFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.CropFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.FilterPresets;
import com.welladex.glitchphotoeditor.imageprocess.FlipFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.GlImageView;
import com.welladex.glitchphotoeditor.imageprocess.ModelGlObj;
import com.welladex.glitchphotoeditor.imageprocess.PassThroughFilter;
import com.welladex.glitchphotoeditor.imageprocess.StoryFilterItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Rebuilt by load() before every test, so no filter or history carries over between tests.
     */
    private CropActivity a;

    @Before
    public void load() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), "engine.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, CropActivity.class).setData(Uri.fromFile(f));
        a = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // At most 500 rounds of about 10 ms, roughly five seconds; if the bitmap never arrives the
        // loop just ends and the tests fail on the null bitmap.
        for (int i = 0; i < 500 && a.editorImage.getFilteredBitmap() == null; i++) {
            // Runs the tasks queued on the main thread, so a result posted back from the image
            // loading can be delivered between sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The plain image view must be visible and the GL view hidden; the cast assumes that view
     * holds a BitmapDrawable.
     */
    private Bitmap shown() {
        assertEquals(View.VISIBLE, a.mImgvProcessedImage.getVisibility());
        assertEquals(View.INVISIBLE, a.mCImageView.getVisibility());
        return ((BitmapDrawable) a.mImgvProcessedImage.getDrawable()).getBitmap();
    }

    @Test
    public void selectPreviewsACopyCancelDropsItApplyKeepsIt() {
        Bitmap photo = a.editorImage.getFilteredBitmap();
        int w = photo.getWidth(), h = photo.getHeight();
        // square crop preset: a copy becomes the current filter, in editing, its UI over the photo
        a.filterList.getChildAt(1).performClick();
        assertTrue(a.currentFilter instanceof CropFilterItem);
        // A different object from the preset proves selection works on a copy, so editing state
        // never lands in the shared FilterPresets array.
        assertNotSame(FilterPresets.items[1], a.currentFilter);
        assertTrue(a.currentFilter.isEditing());
        a.findViewById(R.id.dm).performClick();
        // After this click nothing may be left behind: no current filter, no overlay views and no
        // history step. The identical bitmap object must still be shown.
        assertNull(a.currentFilter);
        assertEquals(0, a.getOverlayContainer().getChildCount());
        assertEquals(0, a.editorImage.getHistory().getSteps().size());
        assertSame(photo, shown());

        a.filterList.getChildAt(1).performClick();
        // Kept in a local because currentFilter is nulled once the step is applied.
        BaseFilterItem step = a.currentFilter;
        a.findViewById(R.id.dj).performClick();
        assertFalse(step.isEditing());
        assertNull(a.currentFilter);
        assertEquals(1, a.editorImage.getHistory().getAppliedSteps().size());
        Bitmap cropped = a.editorImage.getFilteredBitmap();
        assertSame(cropped, shown());
        // The square preset keeps the shorter side on both axes, so a 400x200 bitmap becomes
        // 200x200.
        assertEquals(Math.min(w, h), cropped.getWidth());
        assertEquals(Math.min(w, h), cropped.getHeight());

        // a flip previews on the GL view on its way to the history
        a.selectFilter(new FlipFilterItem(3, "f", "", 1));
        assertEquals(View.VISIBLE, a.mCImageView.getVisibility());
        assertNotNull(a.mCImageView.getFilter());
        a.applyFilter(null);
        // Position 2 counts the earlier crop plus this flip; a new bitmap object then replaces the
        // cropped one.
        assertEquals(2, a.editorImage.getHistory().getPosition());
        assertNotSame(cropped, shown());
    }

    @Test
    public void storyStackAppliesAsOneStep() {
        ModelGlObj model = new ModelGlObj();
        model.name = "story";
        CropFilterItem half = new CropFilterItem(1, "c", "", false);
        // With only left at 0.5 and the other sides 0, this crop is expected to halve the width.
        half.setCropRect(new RectF(0.5f, 0, 0, 0));
        model.getFilters().push(half);
        model.getFilters().push(new FlipFilterItem(2, "f", "", 2));
        StoryFilterItem story = new StoryFilterItem(model);
        // The story reaches the activity through this controller, so it must be set before
        // onClick.
        story.setController(a);
        int w = a.editorImage.getFilteredBitmap().getWidth();
        // Driven directly with a null view instead of a click on the list.
        story.onClick(null);
        assertNull(a.currentFilter);
        // Both filters in the model collapse into a single applied step, and no filter is left
        // open for editing. A width of 400 then becomes 200.
        assertEquals(1, a.editorImage.getHistory().getAppliedSteps().size());
        assertEquals(w / 2, shown().getWidth());
    }

    @Test
    public void touchInSurfacePixelsPinchScalesAndImageAreaIsFitted() {
        GlImageView v = a.mCImageView;
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        PassThroughFilter filter = new PassThroughFilter();
        // Fitting takes the smaller of 1080/800 = 1.35 and 1920/1000 = 1.92, so 800x1000 becomes
        // 1080x1350. The surface keeps the view's full 1920 height.
        v.setImageWithFilter(Bitmap.createBitmap(800, 1000, Bitmap.Config.ARGB_8888), filter);
        assertEquals(1080, filter.outputWidth);
        assertEquals(1350, filter.outputHeight);
        assertEquals(1920, filter.surfaceHeight);

        StringBuilder got = new StringBuilder();
        // Replaces the listener with one that records every callback into a string, so the order
        // of events can be compared in one assert.
        v.touchListener = new GlImageView.TouchListener() {
            public void onTouchDown(float x, float y) { got.append("d" + x + "," + y); }
            public void onTouchMove(float x, float y) { got.append(" m" + x + "," + y); }
            public void onTouchUp(float x, float y) { got.append(" u" + x + "," + y); }
            public void onScale(float f) { got.append(" s" + f); }
            public void refreshPreview() { }
        };
        // The default pointer id is 0, so only the second pointer needs its id set.
        MotionEvent.PointerProperties[] p = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        p[1].id = 1;
        MotionEvent.PointerCoords[] c = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        c[0].x = 10;
        c[0].y = 20;
        c[1].x = 110;
        c[1].y = 20;
        // The arguments are down time, event time, action, pointer count, properties, coordinates,
        // then meta, buttons, precisions, device, edge flags, source and flags. The first finger
        // lands at (10, 20).
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index sits above bit 8 of the action, so this is a second finger going down
        // at index 1. The two fingers start 100 px apart.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        // The span grows from 100 to 200 px, which should report a scale of 2.0 and no move.
        c[1].x = 210;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        // One finger is left, so this move is reported as a plain move at (30, 20).
        c[0].x = 30;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
        // Down, one scale, then move and up; the two-finger move must not show up as a move.
        assertEquals("d10.0,20.0 s2.0 m30.0,20.0 u30.0,20.0", got.toString());
    }
}
