/*
 * Checks the app's entry point end to end under Robolectric. The launcher intent must resolve to
 * the expected main activity, and that activity must start with a non-empty layout. Its content
 * view is then drawn into a PNG.
 */
package com.welladex.glitchphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start as Android's launcher does it: the MAIN/LAUNCHER intent is resolved through the
 * manifest and the activity it names comes up with its views. A picture of the first screen is
 * written to the file named by -Dscreenshot (default target/home.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Flags 0 means no extra match filtering; the result is null when no activity in the
        // package declares MAIN with LAUNCHER.
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertNotNull(info);
        assertEquals("glitch.photo.video.maker.activity.MainActivity", info.activityInfo.name);

        // Makes the intent explicit, so the activity is built with the same intent a launcher
        // would deliver.
        launch.setClassName(app, info.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity, which
        // fails the test early.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(type, launch).setup().get();

        // android.R.id.content is the frame that holds whatever the activity passed to
        // setContentView, so child 0 is its root layout.
        ViewGroup content = home.findViewById(android.R.id.content);
        View root = content.getChildAt(0);
        assertNotNull(root);
        assertTrue(root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0);

        // EXACTLY specs force the root to 1080x1920 whatever display size Robolectric emulates, so
        // the layout fills the bitmap created below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(System.getProperty("screenshot", "target/home.png"));
        // getAbsoluteFile is needed because a bare name such as "home.png" has a null parent;
        // mkdirs just returns false when the folder exists.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress returns false when encoding or writing fails; PNG is lossless, so the
            // quality of 100 has no effect.
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
