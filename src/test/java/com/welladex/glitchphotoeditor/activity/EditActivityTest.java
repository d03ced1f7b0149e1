/*
 * Robolectric tests drive EditActivity with real touch events and check its package menu, effect
 * strips, option panel, undo and redo, reset dialog, history screen, guide and close dialog.
 * Before each test a 40x30 bitmap is written to a JPEG in the app's files folder and handed to
 * EditActivity through the static CropActivity.imageSession. The tests then watch that image's
 * EffectHistory directly. The helpers find views, read their texts and icons, and tap them. Each
 * tap idles the main looper before and after, so posted work and click handlers have run before
 * the asserts.
 */
package com.welladex.glitchphotoeditor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.imageprocess.EditorImage;
import com.welladex.glitchphotoeditor.imageprocess.EffectHistory;

import glitch.photo.video.maker.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The qualifiers fix a 360x640dp screen at xxhdpi (3x), so the window is 1080x1920 px and raw
 * window points such as (500, 1000) fall inside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditActivityTest {
    /**
     * The activity under test, built anew for each test.
     */
    private EditActivity a;
    /**
     * The history of the image handed to the activity; tests read its steps and position instead
     * of the screen.
     */
    private EffectHistory history;

    @Before
    public void start() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // One bitmap serves as both the original and the filtered image, so the editor starts with
        // nothing applied.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        EditorImage image = new EditorImage();
        image.setOriginalBitmap(bmp);
        image.setFilteredBitmap(bmp);
        // The image's uri must point at a real JPEG on disk, not only at the in-memory bitmap.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "current_image_edit.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        image.setUri(Uri.fromFile(file));
        // Set before the activity is built at the next step but one, so the static handoff is in
        // place when EditActivity is created.
        CropActivity.imageSession = image;
        history = image.getHistory();
        a = Robolectric.buildActivity(EditActivity.class).setup().get();
        // Drops anything started during setup, so getNextStartedActivity later returns only what a
        // test's own taps started.
        shadowOf(a).clearNextStartedActivities();
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private int shown(int id) {
        return view(id).getVisibility();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A strip's RecyclerView holds its effect rows inside its first child, so effect i is
     * rows(list).getChildAt(i); the strips checked here hold 15 rows.
     */
    private ViewGroup rows(int list) {
        return (ViewGroup) ((ViewGroup) view(list)).getChildAt(0);
    }

    /**
     * Package entry i in the compact bar that replaces the main menu once a package is chosen.
     */
    private View entry(int i) {
        return ((ViewGroup) view(R.id.compact_menu_bar)).getChildAt(i);
    }

    /**
     * Both indexes are zero-based. The package is tapped in whichever menu is on screen (the main
     * menu before any choice, the compact bar after), then effect `effect` is tapped in strip
     * `list`.
     */
    private void pick(int pkg, int effect, int list) {
        View menu = view(R.id.main_menu);
        touch(((ViewGroup) (menu.isShown() ? menu : view(R.id.compact_menu_bar))).getChildAt(pkg));
        touch(rows(list).getChildAt(effect));
    }

    /**
     * Gives the resource id the ImageView's drawable was built from, so icons can be compared with
     * R.drawable ids.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Taps a view in the most recently shown dialog; in an AlertDialog android.R.id.button1 is the
     * positive button and button2 the negative.
     */
    private void dialogButton(int id) {
        touch(ShadowDialog.getLatestDialog().findViewById(id));
    }

    /** A finger's tap at the view's centre, sent through its window. */
    static void touch(View v) {
        // Letting 50 ms of queued main-looper work run first means a just-shown view has its final
        // position before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Aims at the centre in window coordinates: a 200x100 view at (40, 900) is tapped at (140,
        // 950).
        touch(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
    }

    /**
     * Sends DOWN and UP at the same window point to the root view, so the whole dispatch path,
     * including parent interception, takes part.
     */
    static void touch(View window, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the finger down for the platform tap timeout before lifting, as a tap of that
        // length would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout()));
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Runs everything the click posted, so asserts right after a tap see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void packagesShowTheirStripOfFifteenEffects() {
        // The main menu holds six packages; child 3 is G4, with its label, background colour and
        // thumbnail checked.
        ViewGroup menu = (ViewGroup) view(R.id.main_menu);
        assertEquals(6, menu.getChildCount());
        View g4 = menu.getChildAt(3);
        assertEquals("G4", text(g4, R.id.cq));
        assertEquals(a.getColor(R.color.a0), ((ColorDrawable) g4.findViewById(R.id.b4).getBackground()).getColor());
        assertNotNull(((BitmapDrawable) ((ImageView) g4.findViewById(R.id.cp)).getDrawable()).getBitmap());

        // Choosing a package swaps the main menu for the compact menu and shows only that
        // package's strip.
        menu.getChildAt(1).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, shown(R.id.compact_menu));
        assertEquals(View.VISIBLE, shown(R.id.filter_list_2));
        View row = rows(R.id.filter_list_2).getChildAt(2);
        assertEquals(15, rows(R.id.filter_list_2).getChildCount());
        // Effect names are numbered from one, so row index 2 is G2_03.
        assertEquals("G2_03", text(row, R.id.name));
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.thumbnail)).getDrawable()).getBitmap());
        RecyclerView.Adapter adapter = ((RecyclerView) view(R.id.filter_list_2)).getAdapter();
        // Choosing the already chosen package again must reuse the strip's adapter rather than
        // rebuild it.
        entry(1).performClick();
        assertSame(adapter, ((RecyclerView) view(R.id.filter_list_2)).getAdapter());

        // An effect is picked first so that going back to the menu must also drop the pending
        // effect.
        pick(0, 0, R.id.filter_list_1);
        touch(view(R.id.back_to_menu));
        assertNull(a.currentFilter);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, shown(R.id.compact_menu));
        assertEquals(View.GONE, shown(R.id.filter_list_1));
    }

    @Test
    public void pickingAnEffectPreviewsItAndTouchMovesItsPoint() {
        pick(0, 0, R.id.filter_list_1);
        assertEquals(View.VISIBLE, shown(R.id.option_panel));
        // Picking shows the option panel with the effect's name and a b5 marker on only the chosen
        // row.
        assertEquals("G1_01", text(view(R.id.root), R.id.selected_filter_name));
        assertEquals(View.VISIBLE, rows(R.id.filter_list_1).getChildAt(0).findViewById(R.id.b5).getVisibility());
        assertEquals(View.GONE, rows(R.id.filter_list_1).getChildAt(1).findViewById(R.id.b5).getVisibility());
        assertEquals(View.VISIBLE, a.mCImageView.getVisibility());

        // A tap on the photo stores its window x, 500, under the key read on the next line.
        touch(a.mCImageView.getRootView(), 500, 1000);
        assertEquals(500f, PreferenceManager.getDefaultSharedPreferences(a).getFloat("touchX_91", 0), 0.01);
    }

    @Test
    public void applyKeepsTheEffectAndCancelDropsIt() {
        pick(0, 0, R.id.filter_list_1);
        touch(view(R.id.apply_button));
        // Apply adds one applied step and shows the image's filtered bitmap itself, not a copy.
        assertEquals(1, history.getAppliedSteps().size());
        assertNull(a.currentFilter);
        assertSame(a.editorImage.getFilteredBitmap(), ((BitmapDrawable) a.mImgvProcessedImage.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, shown(R.id.navigation));

        pick(0, 1, R.id.filter_list_1);
        // Cancel after a second pick leaves one step, so picking alone adds none, and clears that
        // row's marker.
        touch(view(R.id.cancel_button));
        assertNull(a.currentFilter);
        assertEquals(1, history.getSteps().size());
        assertEquals(View.GONE, rows(R.id.filter_list_1).getChildAt(1).findViewById(R.id.b5).getVisibility());
    }

    @Test
    public void historyButtonsFollowTheHistoryAndAreBlockedWhileEditing() {
        // These three icon ids mark an empty history; the icons that follow mark one applied step.
        assertEquals(R.drawable.ec, icon(R.id.undo_icon));
        assertEquals(R.drawable.e1, icon(R.id.redo_icon));
        assertEquals(R.drawable.ds, icon(R.id.history_icon));
        pick(0, 0, R.id.filter_list_1);
        touch(view(R.id.apply_button));
        assertEquals(R.drawable.ed, icon(R.id.undo_icon));
        assertEquals(R.drawable.dt, icon(R.id.history_icon));
        assertEquals(a.getColor(R.color.cr), ((TextView) view(R.id.undo_label)).getCurrentTextColor());

        // While an effect is pending, undo shows its empty-history icon again, and tapping it
        // leaves the position at 1.
        pick(0, 1, R.id.filter_list_1);
        assertEquals(R.drawable.ec, icon(R.id.undo_icon));
        touch(view(R.id.undo_button));
        assertEquals(1, history.getPosition());

        // Only after cancel does undo work, moving from position 1 to 0. This enables redo (icon
        // e2) and greys the undo label to colour au.
        touch(view(R.id.cancel_button));
        touch(view(R.id.undo_button));
        assertEquals(0, history.getPosition());
        assertEquals(R.drawable.e2, icon(R.id.redo_icon));
        assertEquals(R.drawable.ec, icon(R.id.undo_icon));
        assertEquals(a.getColor(R.color.au), ((TextView) view(R.id.undo_label)).getCurrentTextColor());
        touch(view(R.id.redo_button));
        assertEquals(1, history.getPosition());
    }

    @Test
    public void resetAfterConfirmClearsTheHistory() {
        // Kept to check that reset brings back the same pixels; sameAs compares content, since the
        // shown bitmap may be another object.
        Bitmap arrived = a.editorImage.getFilteredBitmap();
        pick(0, 0, R.id.filter_list_1);
        touch(view(R.id.apply_button));
        // f5 opens a confirm dialog, and only its positive button clears the steps.
        touch(view(R.id.f5));
        dialogButton(android.R.id.button1);
        assertTrue(history.getSteps().isEmpty());
        assertTrue(arrived.sameAs(((BitmapDrawable) a.mImgvProcessedImage.getDrawable()).getBitmap()));
        assertEquals(R.drawable.ec, icon(R.id.undo_icon));
    }

    @Test
    public void historyScreenTakesTheEditorBackToAStep() {
        pick(0, 0, R.id.filter_list_1);
        touch(view(R.id.apply_button));
        pick(0, 1, R.id.filter_list_1);
        touch(view(R.id.apply_button));
        // Two applied steps, then the history button starts HistoryActivity for a result with
        // request code 1 and the image's uri as data.
        touch(view(R.id.history_button));
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);
        assertEquals(a.editorImage.getUri(), asked.intent.getData());

        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, asked.intent).setup().get();
        // The step list is the second child of the screen's root layout.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) h.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Three rows for two steps: row 2 shows a check mark, the step number and the effect name.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("\u2713 2. G1_02", list.getAdapter().getItem(2));
        // Choosing row 1 finishes the history screen with RESULT_OK.
        shadowOf(list).performItemClick(1);
        assertTrue(h.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(h).getResultCode());

        // Feeding that result back moves the editor to position 1, leaving one step to redo.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(h).getResultIntent());
        assertEquals(1, history.getPosition());
        assertEquals(R.drawable.e2, icon(R.id.redo_icon));
    }

    @Test
    public void guidePagesWithNextSkipAndVideo() {
        // f6 opens the setting panel, and show_guide swaps it for a three-page guide.
        touch(view(R.id.f6));
        assertEquals(View.VISIBLE, shown(R.id.setting_panel));
        touch(view(R.id.show_guide));
        assertEquals(View.VISIBLE, shown(R.id.tutorial_view));
        assertEquals(View.GONE, shown(R.id.setting_panel));
        assertEquals("1/3", text(view(R.id.root), R.id.tutorial_index));
        touch(view(R.id.tutorial_next));
        touch(view(R.id.tutorial_next));
        assertEquals("3/3", text(view(R.id.root), R.id.tutorial_index));
        // Next on the last page (3/3) closes the guide, and reopening it starts again at 1/3.
        touch(view(R.id.tutorial_next));
        assertEquals(View.GONE, shown(R.id.tutorial_view));

        touch(view(R.id.f6));
        touch(view(R.id.show_guide));
        assertEquals("1/3", text(view(R.id.root), R.id.tutorial_index));
        touch(view(R.id.tutorial_video));
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(MainActivity.getInstance().getTutorialVideoUrl(), video.getDataString());
        // The video tap starts exactly one ACTION_VIEW intent for MainActivity's tutorial link.
        assertNull(shadowOf(a).getNextStartedActivity());
        // With no app for the link, the system's chooser says so.
        shadowOf(a.getApplication()).checkActivities(true);
        // Only the chooser that wraps the video intent resolves, so once activity checks are on,
        // the plain view intent has no match and what gets started is the chooser.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(Intent.createChooser(video, null), new ResolveInfo());
        touch(view(R.id.tutorial_video));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        // Skip closes the guide from any page, here still page 1.
        touch(view(R.id.tutorial_skip));
        assertEquals(View.GONE, shown(R.id.tutorial_view));
    }

    @Test
    public void closeAndBackAskFirstThenGoHome() {
        // Back does not leave at once; it shows a dialog, and its negative button dismisses it and
        // starts nothing.
        a.onBackPressed();
        Dialog asked = ShadowDialog.getLatestDialog();
        dialogButton(android.R.id.button2);
        assertFalse(asked.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // The ex button asks through a dialog too; confirming starts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP.
        touch(view(R.id.ex));
        dialogButton(android.R.id.button1);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void pickingAnotherPackageClearsTheFormerSelection() {
        ((ViewGroup) view(R.id.main_menu)).getChildAt(0).performClick();
        // The chosen entry shows its cq label and a fully opaque cp image.
        assertEquals(View.VISIBLE, entry(0).findViewById(R.id.cq).getVisibility());
        assertEquals(1f, entry(0).findViewById(R.id.cp).getAlpha(), 0);
        // Choosing entry 2 hides entry 0's label, dims its image to 0.3 and swaps strip 1 for
        // strip 3.
        entry(2).performClick();
        assertEquals(View.GONE, entry(0).findViewById(R.id.cq).getVisibility());
        assertEquals(0.3f, entry(0).findViewById(R.id.cp).getAlpha(), 0);
        assertEquals(View.VISIBLE, entry(2).findViewById(R.id.cq).getVisibility());
        assertEquals(View.GONE, shown(R.id.filter_list_1));
        assertEquals(View.VISIBLE, shown(R.id.filter_list_3));
    }
}
