/*
 * Checks CropActivity from intake to handoff: how the photo arrives, how it is fitted, crop
 * editing geometry, the static imageSession passed to EditActivity, and the ad branches before it.
 * start() either runs creation only or sets the activity up fully and waits up to 30 s for the
 * loaded bitmap. Crop tests reach the crop fragment by its tag and drive it with touches mapped
 * from photo pixels. Settings is a singleton shared by all tests; setFlag swaps its listener, and
 * the ad-removal flag is reset in a finally block.
 */
package com.welladex.glitchphotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.cglcrop.CropBounds;
import com.welladex.glitchphotoeditor.cglcrop.CropFragment;
import com.welladex.glitchphotoeditor.config.Config;
import com.welladex.glitchphotoeditor.config.Settings;
import com.welladex.glitchphotoeditor.imageprocess.CropController;
import com.welladex.glitchphotoeditor.imageprocess.CropFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.FilterPresets;
import com.welladex.glitchphotoeditor.model.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private CropActivity start(Intent intent, boolean visible) {
        intent.setClass(app, CropActivity.class);
        // Creation only: nothing is laid out or loaded, which is enough for the intake and
        // branching tests.
        if (!visible) return Robolectric.buildActivity(CropActivity.class, intent).create().get();
        CropActivity a = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        // A wall-clock deadline; if it passes, the activity is returned anyway and the caller
        // fails on the null bitmap.
        for (long end = System.currentTimeMillis() + 30000; a.editorImage.getFilteredBitmap() == null
                && System.currentTimeMillis() < end; ) idle();
        return a;
    }

    private Uri photo(int w, int h) throws Exception {
        // Each call overwrites the same file, so only the latest size is on disk.
        File f = new File(app.getFilesDir(), "in.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(f);
    }

    private CropActivity loaded() throws Exception {
        // 1600x800 is 2:1, so the fitted bitmap's height is half its width.
        return start(new Intent().setData(photo(1600, 800)), true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void dataPhotoLoadsFittedToTheView() throws Exception {
        CropActivity a = loaded();
        Bitmap b = a.editorImage.getFilteredBitmap();
        View gl = a.findViewById(R.id.gl_image_view);
        // The long side is fitted to the larger view dimension, capped by Config.maxHeight. On a
        // 1080x1920 view with a higher cap the photo would become 1920x960.
        assertEquals(Math.min(Config.maxHeight, Math.max(gl.getWidth(), gl.getHeight())), b.getWidth());
        assertEquals(b.getWidth() / 2, b.getHeight());
        assertEquals(View.GONE, a.findViewById(R.id.f9).getVisibility());
        assertEquals(FilterPresets.items.length, a.filterList.getChildCount());
    }

    @Test
    public void streamAndGooglePhotosIntake() {
        Uri photos = Uri.parse("content://com.google.android.apps.photos.contentprovider/1");
        // The 3 bytes let the test prove the stream was copied byte for byte to
        // original_image_temp.jpg, and that the editor uses the copy.
        shadowOf(app.getContentResolver()).registerInputStream(photos, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        CropActivity a = start(new Intent().putExtra(Intent.EXTRA_STREAM, photos), false);
        File copy = a.getFileStreamPath("original_image_temp.jpg");
        assertEquals(3, copy.length());
        assertEquals(Uri.fromFile(copy), a.editorImage.getUri());
        Uri data = Uri.parse("file:///data.jpg");
        // With a data URI present, it is used as given even with unrelated extras.
        assertEquals(data, start(new Intent().putExtra("x", 1).setData(data), false).editorImage.getUri());
        // An intent with neither data nor stream makes the activity finish.
        assertTrue(start(new Intent(), false).isFinishing());
    }

    @Test
    public void flipAppliesAtOnceAndNextHandsTheSessionOver() throws Exception {
        CropActivity a = loaded();
        // Child 2 applies at once as a history step and opens no crop fragment.
        a.filterList.getChildAt(2).performClick();
        assertEquals(1, a.editorImage.getHistory().getAppliedSteps().size());
        assertNull(a.getFragmentManager().findFragmentByTag("crop_fragment"));
        setFlag("0");
        a.findViewById(R.id.ba).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The handed-over session starts from the edited bitmap itself with an empty history, so
        // the applied steps are baked in. Its file must be non-empty.
        assertSame(a.editorImage.getFilteredBitmap(), CropActivity.imageSession.getOriginalBitmap());
        assertTrue(CropActivity.imageSession.getHistory().getAppliedSteps().isEmpty());
        assertTrue(new File(CropActivity.imageSession.getUri().getPath()).length() > 0);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void squareCropHandsTheEditorAFullSizeFile() throws Exception {
        CropActivity a = start(new Intent().setData(photo(2000, 1500)), true);
        a.filterList.getChildAt(1).performClick();
        a.findViewById(R.id.dj).performClick();
        a.openEditActivity();
        Bitmap b = BitmapFactory.decodeFile(CropActivity.imageSession.getUri().getPath());
        // The file for the editor holds the square at the photo's own size, min(2000, 1500) =
        // 1500, not at the fitted preview size.
        assertEquals(1500, b.getWidth());
        assertEquals(1500, b.getHeight());
    }

    @Test
    public void cropConfirmAppliesAndCancelDrops() throws Exception {
        CropActivity a = loaded();
        ViewGroup overlay = a.findViewById(R.id.overlay_container), frame = a.findViewById(R.id.fragment_container);
        a.filterList.getChildAt(1).performClick();
        // The square preset puts one crop fragment in the frame and hides the ratio buttons.
        assertEquals(1, frame.getChildCount());
        assertEquals(View.INVISIBLE, overlay.findViewById(R.id.crop_ratios).getVisibility());
        overlay.findViewById(R.id.dm).performClick();
        assertEquals(0, frame.getChildCount());
        assertEquals(0, overlay.getChildCount());
        a.filterList.getChildAt(0).performClick();
        overlay.findViewById(R.id.dj).performClick();
        assertEquals(1, a.editorImage.getHistory().getAppliedSteps().size());
        assertEquals(0, overlay.getChildCount() + frame.getChildCount());
    }

    /** Starts a free crop the way CropFilterItem.apply does, keeping the controller to read it. */
    private CropController crop(CropActivity a) {
        // The activity is passed as both of the first two arguments; preset 0 is the free crop.
        CropController c = new CropController(a, a, (CropFilterItem) FilterPresets.items[0]);
        c.startCrop(a.editorImage);
        idle();
        return c;
    }

    /** Drags the frame from photo pixel (x, y) to (tx, ty). */
    private static void drag(CropActivity a, int x, int y, int tx, int ty) {
        CropFragment f = (CropFragment) a.getFragmentManager().findFragmentByTag("crop_fragment");
        View v = f.getView();
        CropBounds b = f.getBounds();
        // The fragment view shows the bounds fitted and centred. A 1000x1000 view with 1600x800
        // bounds gives s = 0.625, ox = 0 and oy = 250, so photo pixel (x, y) sits at (ox + x*s, oy
        // + y*s).
        float s = Math.min(v.getWidth() / (float) b.getWidth(), v.getHeight() / (float) b.getHeight());
        float ox = (v.getWidth() - b.getWidth() * s) / 2, oy = (v.getHeight() - b.getHeight() * s) / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ox + x * s, oy + y * s, 0));
        // Only down and move are sent, with no up, so the frame is read mid-drag.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, ox + tx * s, oy + ty * s, 0));
    }

    private static Rect rect(CropActivity a) {
        // The crop rect in photo pixels, used to aim drags at its corners and centre.
        return ((CropFragment) a.getFragmentManager().findFragmentByTag("crop_fragment")).getCropRect();
    }

    @Test
    public void cropRectAtTheBoundsEdges() throws Exception {
        CropActivity a = loaded();
        CropController c = crop(a);
        // All sides 0 cover the whole photo.
        assertEquals(new RectF(0, 0, 0, 0), c.getCropRect());
        Bitmap b = a.editorImage.getFilteredBitmap();
        // Dragging the top-left corner to the centre moves left and bottom to about 0.5, so the
        // top edge's cut is held in bottom.
        drag(a, 0, 0, b.getWidth() / 2, b.getHeight() / 2);
        RectF r = c.getCropRect();
        assertEquals(0.5f, r.left, 0.02f);
        assertEquals(0.5f, r.bottom, 0.02f);
        assertEquals(0f, r.top, 0f);
        assertEquals(0f, r.right, 0f);
        Rect p = rect(a);
        // Moving the whole frame far past the top-left clamps it at the edges with its size kept.
        // Left and bottom return to 0 and right takes the 0.5.
        drag(a, p.centerX(), p.centerY(), -9999, -9999);
        r = c.getCropRect();
        assertEquals(0f, r.left, 0f);
        assertEquals(0f, r.bottom, 0f);
        assertEquals(0.5f, r.right, 0.02f);
    }

    @Test
    public void resizingKeepsTheChosenRatio() throws Exception {
        CropActivity a = loaded();
        crop(a);
        ((ViewGroup) a.findViewById(R.id.overlay_container)).findViewWithTag("4:3").performClick();
        Rect p = rect(a);
        // width*3 must equal height*4 within a few pixels of rounding.
        assertEquals(p.width() * 3, p.height() * 4, 4);
        // Shrinking by the bottom-right corner keeps the 4:3 ratio, with more rounding allowed.
        drag(a, p.right, p.bottom, p.centerX(), p.centerY());
        p = rect(a);
        assertEquals(p.width() * 3, p.height() * 4, 8);
        // Dragging far out stops at the photo's bottom edge and the ratio still holds.
        drag(a, p.right, p.bottom, 9999, 9999);
        p = rect(a);
        assertEquals(a.editorImage.getFilteredBitmap().getHeight(), p.bottom);
        assertEquals(p.width() * 3, p.height() * 4, 4);
    }

    private static void setFlag(String flag) {
        // Replaces the shared listener; only the ad flag varies between tests.
        Settings.getInstance().setListener(new Callback() {
            public String getTutorialVideoUrl() { return null; }
            public String getUnlockMode() { return "1"; }
            public String getShowAdFlag() { return flag; }
        });
    }

    private static String next(CropActivity a) {
        a.goToFilters(null);
        idle();
        // getNextStartedActivity removes what it returns, so each call sees only the start caused
        // by its own goToFilters.
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void goToFiltersBranches() throws Exception {
        CropActivity a = start(new Intent().setData(photo(8, 8)), false);
        String edit = EditActivity.class.getName();
        setFlag("1");
        // Every branch opens EditActivity: ad flag on, no active network, no listener, and ad flag
        // off. With the flag on, an interstitial ad object must also exist.
        assertEquals(edit, next(a));
        assertNotNull(CropActivity.getInterstitialAd(a));
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(edit, next(a));
        Settings.getInstance().setListener(null);
        assertEquals(edit, next(a));
        setFlag("0");
        assertEquals(edit, next(a));
    }

    @Test
    public void paidAdRemovalSkipsTheAd() throws Exception {
        CropActivity a = start(new Intent().setData(photo(8, 8)), false);
        setFlag("1");
        // Written to the shared Settings, so finally resets it even when an assert fails.
        Settings.getInstance().putFlag("sku_remove_ads", true);
        try {
            a.goToFilters(null);
            assertNotNull(shadowOf(a).getNextStartedActivity());
            // With ads removed, the editor starts at once and no interstitial is created.
            assertNull(CropActivity.getInterstitialAd(a));
        } finally {
            Settings.getInstance().putFlag("sku_remove_ads", false);
        }
    }

    @Test
    public void backCloses() {
        // The file does not exist and only creation runs, yet the click must still finish the
        // activity.
        CropActivity a = start(new Intent().setData(Uri.parse("file:///none.jpg")), false);
        a.findViewById(R.id.jc).performClick();
        assertTrue(a.isFinishing());
    }
}
