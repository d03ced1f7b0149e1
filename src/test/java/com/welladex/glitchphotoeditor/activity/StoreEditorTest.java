/*
 * Robolectric tests cover locked packages, their trial panel and unlocking by purchase or rating,
 * output settings, saving with a watermark, save failures, scaling and sharing. setUp resets
 * Settings and billing, crops a generated 1800x1200 blue JPEG through a real CropActivity, waits
 * for it to load, hands it to a new EditActivity and drains that activity's started intents.
 * Helpers pick a package's first effect, check whether the trial panel shows and read which store
 * item was asked for. save and saveFails click save, then poll the main looper with short real
 * sleeps until an activity starts or a toast appears.
 */
package com.welladex.glitchphotoeditor.activity;

import static org.junit.Assert.*;
import static com.welladex.glitchphotoeditor.activity.EditActivityTest.touch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.*;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.App;
import com.welladex.glitchphotoeditor.config.Settings;

import glitch.photo.video.maker.activity.MainActivity;

import java.io.*;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreEditorTest {
    EditActivity act;
    SharedPreferences prefs;

    @After
    public void tearDown() throws Exception {
        new StoreActivityTest().reset();
    }

    @Before
    public void setUp() throws Exception {
        // Calling tearDown first gives each test a fresh Settings and unpaid billing, whatever ran
        // before.
        tearDown();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The cropped source is a real 1800x1200 JPEG, which fixes the full-size output checked in
        // saveWatermarkAndShare.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent().setData(source(1800, 1200))).setup().get();
        // Waits up to 3000 rounds of 10 ms for the crop to load its bitmap; nothing asserts if it
        // never does.
        for (int i = 0; i < 3000 && crop.editorImage.getFilteredBitmap() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Hands the cropped image over before EditActivity is built.
        crop.openEditActivity();
        act = Robolectric.buildActivity(EditActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(act);
        while (shadowOf(act).getNextStartedActivity() != null) ;
    }

    /**
     * Writes a solid blue JPEG at quality 100, named for example "1800x1200.jpg", so the same size
     * always reuses the same file. A solid colour lets the blue helper tell source pixels from the
     * watermark's.
     */
    static Uri source(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = new File(App.getInstance().getFilesDir(), w + "x" + h + ".jpg");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return Uri.fromFile(f);
    }

    /**
     * Groups are numbered 1 to 6, as in the strip fields mRcvFilterList1 to mRcvFilterList6 read
     * by reflection, while the menu children start at 0. The tap goes to the first effect of the
     * group's strip.
     */
    void pick(int group) throws Exception {
        View menu = act.mLlMainMenu.isShown() ? act.mLlMainMenu : act.findViewById(R.id.compact_menu_bar);
        touch(((ViewGroup) menu).getChildAt(group - 1));
        ViewGroup strip = (ViewGroup) EditActivity.class.getDeclaredField("mRcvFilterList" + group).get(act);
        touch(((ViewGroup) strip.getChildAt(0)).getChildAt(0));
    }

    boolean trial() {
        return act.mRlOptionTrial.getVisibility() == View.VISIBLE;
    }

    /**
     * The next started activity must be StoreActivity; returns its item index, or -1 if the extra
     * is missing.
     */
    int storeItem() {
        Intent i = shadowOf(act).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), i.getComponent().getClassName());
        return i.getIntExtra("store_active_item", -1);
    }

    @Test
    public void lockedPackageBuyAndRate() throws Exception {
        pick(2);
        assertTrue(trial());
        // G2 is locked, so picking its effect opens the trial panel with unlock and buy choices.
        assertEquals("Unlock package G2", act.mBtnTrialPurchase.getText().toString());
        assertEquals("Buy package G2", act.mBtnUnlockByPurchase.getText().toString());
        assertTrue(act.mRlUnlockBy.isShown());
        // the trial panel keeps APPLY from a finger, but not the photo
        touch(act.findViewById(R.id.apply_button));
        // Apply was blocked, since no step was added.
        assertTrue(act.editorImage.getHistory().getSteps().isEmpty());
        touch(act.mCImageView.getRootView(), 150, 200);
        // A tap on the photo still reaches it and is stored.
        assertEquals(150f, prefs.getFloat("touchX_28", 0), 0.01);
        touch(act.mBtnUnlockByPurchase);
        // Buy asks the store for item 1, the index of sku_unlock_p2.
        assertEquals(1, storeItem());

        pick(2);
        // Rating opens the app's market page and sets rating_pref to 1, after which G2 is free and
        // apply adds a step.
        touch(act.mBtnUnlockByStar);
        assertEquals("market://details?id=" + act.getPackageName(),
                shadowOf(act).getNextStartedActivity().getDataString());
        assertEquals(1, prefs.getInt("rating_pref", 0));
        pick(2);
        assertFalse(trial());
        touch(act.findViewById(R.id.apply_button));
        assertEquals(1, act.editorImage.getHistory().getSteps().size());
        pick(3);
        // After a rating, G3 still shows the trial but without the unlock-by choices; closing it
        // also clears the pending effect.
        assertTrue(trial());
        assertFalse(act.mRlUnlockBy.isShown());
        touch(act.mBtnTrialClose);
        assertFalse(trial());
        assertNull(act.currentFilter);
    }

    @Test
    public void trialPerGroupAndFlag() throws Exception {
        Settings.getInstance().putFlag("sku_unlock_p4", true);
        for (int g = 1; g <= 6; g++) {
            pick(g);
            // With the p4 flag only groups 1 and 4 are free. The other groups' buy buttons ask for
            // store item g - 1, for example 4 for G5 and sku_unlock_p5.
            assertEquals(g != 1 && g != 4, trial());
            if (trial()) {
                act.mBtnUnlockByPurchase.performClick();
                assertEquals(g - 1, storeItem());
            }
        }
        // sku_unlock_all frees every group from 2 to 6.
        Settings.getInstance().putFlag("sku_unlock_all", true);
        for (int g = 2; g <= 6; g++) {
            pick(g);
            assertFalse(trial());
        }
    }

    @Test
    public void outputSettings() {
        // f1 and f2 store output settings 1 and 2 directly. Without its SKU, f3 opens store item 6
        // (sku_unlock_res) and leaves the setting unchanged.
        act.findViewById(R.id.f1).performClick();
        assertEquals(1, prefs.getInt("output_setting_pref", 0));
        act.findViewById(R.id.f3).performClick();
        assertEquals(6, storeItem());
        assertEquals(1, prefs.getInt("output_setting_pref", 0));
        act.findViewById(R.id.f2).performClick();
        assertEquals(2, prefs.getInt("output_setting_pref", 0));
        // Without sku_remove_wm this opens store item 7 and the watermark preference stays false.
        act.findViewById(R.id.remove_watermark).performClick();
        assertEquals(7, storeItem());
        assertFalse(prefs.getBoolean("remove_watermark_pref", false));

        // Once both SKUs are flagged, f3 stores 3 and the watermark switch turns on.
        Settings.getInstance().putFlag("sku_unlock_res", true);
        Settings.getInstance().putFlag("sku_remove_wm", true);
        act.findViewById(R.id.f3).performClick();
        act.findViewById(R.id.remove_watermark).performClick();
        assertEquals(3, prefs.getInt("output_setting_pref", 0));
        assertTrue(prefs.getBoolean("remove_watermark_pref", false));
    }

    Intent save() throws Exception {
        act.findViewById(R.id.es).performClick();
        // Up to 200 rounds of 50 ms of looper time plus 20 ms of real sleep, then fails with "not
        // saved".
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(act).getNextStartedActivity();
            if (next != null)
                return next;
            Thread.sleep(20);
        }
        throw new AssertionError("not saved");
    }

    void saveFails() throws Exception {
        touch(act.findViewById(R.id.es));
        // Waits, for at most 200 rounds, for any toast; a toast left over from before would end
        // the wait early, hence the reset at the end.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("The photo could not be saved", ShadowToast.getTextOfLatestToast());
        // On failure the latest dialog is closed and nothing is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(act).getNextStartedActivity());
        ShadowToast.reset();
    }

    @Test
    public void saveWithoutItsSourceOrFolderSaysSo() throws Exception {
        // Deleting the source file makes the save fail.
        assertTrue(new File(act.editorImage.getUri().getPath()).delete());
        saveFails();
        act.editorImage.setUri(source(8, 8));
        File folder = App.getSaveDirectory();
        // Then a plain file replaces the save folder under the same path, and the save fails
        // again; deleting it afterwards lets the next save create the folder again.
        assertTrue(folder.delete() && folder.createNewFile());
        saveFails();
        folder.delete();
    }

    static boolean blue(Bitmap b, int x, int y) {
        int p = b.getPixel(x, y);
        // Loose bounds leave room for JPEG error around pure blue.
        return Color.blue(p) > 200 && Color.red(p) < 60 && Color.green(p) < 60;
    }

    @Test
    public void saveWatermarkAndShare() throws Exception {
        // With sku_unlock_res flagged, f3 saves at full size, so the output keeps the source's
        // 1800x1200.
        Settings.getInstance().putFlag("sku_unlock_res", true);
        act.findViewById(R.id.f3).performClick();
        Intent intent = save();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        File file = new File(intent.getStringExtra("share_path"));
        assertEquals(App.getSaveDirectory(), file.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(1800, saved.getWidth());
        assertEquals(1200, saved.getHeight());
        // Mark: 600 x 160 (a third of the width) flush in the bottom-right corner.
        assertTrue(blue(saved, 1196, 1197) && blue(saved, 1797, 1036));
        // Points 4 px inside the mark's left and top edges, and one on its bottom row, are not
        // blue.
        assertFalse(blue(saved, 1204, 1197) || blue(saved, 1797, 1044) || blue(saved, 1500, 1199));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
        // The first child shares through a chooser whose EXTRA_INTENT is an ACTION_SEND of the
        // saved JPEG's file uri; the second goes home to MainActivity.
        root.getChildAt(0).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        root.getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qualityScalingEdges() throws Exception {
        act.findViewById(R.id.f1).performClick();
        // Under output setting 1 the expected widths are 0.6 times 720 and 1279 (432 and 767.4,
        // kept as 767) and half of 1280 and 1919 (640 and 959.5, kept as 959), while 719 and 1920
        // are kept as they are.
        int[] sizes = {719, 720, 1279, 1280, 1919, 1920};
        int[] low = {719, 432, 767, 640, 959, 1920};
        for (int i = 0; i < sizes.length; i++) {
            act.editorImage.setUri(source(sizes[i], 8));
            Intent intent = save();
            Bitmap saved = BitmapFactory.decodeFile(intent.getStringExtra("share_path"));
            assertEquals(low[i], saved.getWidth());
        }
    }
}
