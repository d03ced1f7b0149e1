/*
 * Drives CameraActivity on Robolectric's shadow camera. setUp registers a back camera with sensor
 * orientation 90, starts the activity and drains the main looper. Pictures are fed straight to the
 * camera fragment's host and read back from the JPEG the activity saves. Taps are simulated
 * together with a gravity sensor event, and the focus area is read from the camera parameters. The
 * timer and flash tests click views and compare icons, labels, visibility and parameters.
 */
package com.welladex.glitchphotoeditor.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.CameraHost;
import com.glitchphotoeditor.welladex.glitch.photo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
    /**
     * A fresh activity per test, built in setUp.
     */
    private CameraActivity activity;

    @Before
    public void setUp() {
        // Registered before the activity is set up, so the camera is in place when the activity
        // starts.
        addBackCamera(90);
        activity = Robolectric.setupActivity(CameraActivity.class);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Always uses id 0; a later call with another orientation is how the focus test switches the
     * sensor rotation.
     */
    private static void addBackCamera(int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(0, info);
    }

    private CameraHost host() {
        // The host found by the fragment tag "camera_fragment" gets onPicture called directly,
        // which stands in for the device taking a shot.
        return ((CameraFragment) activity.getFragmentManager().findFragmentByTag("camera_fragment")).getCameraHost();
    }

    private static Camera.Parameters parameters() {
        // Opens camera 0 on each call and returns its current parameters; the tests read focus
        // areas and flash mode through this after the activity sets them.
        return Camera.open(0).getParameters();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** The device's part: a 90x30 JPEG in red, green and blue thirds. */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 90; x++)
            for (int y = 0; y < 30; y++)
                bitmap.setPixel(x, y, x < 30 ? Color.RED : x < 60 ? Color.GREEN : Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Colors survive JPEG only approximately, so the tests check that a channel is above 200,
        // not exact values.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    private Bitmap saved() {
        // decodeFile returns null if the activity has not written this file.
        return BitmapFactory.decodeFile(activity.getFileStreamPath("current_image_original.jpg").getPath());
    }

    @Test
    public void captureInSquareModeThenUse() {
        activity.findViewById(R.id.d1).performClick();
        activity.findViewById(R.id.ax).performClick();
        // Lets the work posted by the two clicks run before the picture arrives.
        shadowOf(getMainLooper()).idle();
        host().onPicture(jpeg());

        Bitmap picture = saved();
        // The 90x30 frame is turned upright to 30x90 and cut to 30x30. A green middle pixel shows
        // the square was taken from the centre third.
        assertEquals(30, picture.getWidth());
        assertEquals(30, picture.getHeight());
        assertTrue(Color.green(picture.getPixel(15, 15)) > 200);
        assertEquals(View.VISIBLE, visibility(R.id.g2));
        assertEquals(View.VISIBLE, visibility(R.id.g1));
        assertEquals(View.GONE, visibility(R.id.f9));

        // The argument is not used by this path; the activity must start CropActivity on the saved
        // file and finish itself.
        activity.usePhoto(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(activity.getFileStreamPath("current_image_original.jpg")), next.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullFramePictureIsTurnedUprightUncropped() {
        host().onPicture(jpeg());

        Bitmap picture = saved();
        // Turned by the 90-degree sensor orientation to 30x90. The red left third ends up at the
        // top, sampled at (15, 5), and blue at the bottom, at (15, 85).
        assertEquals(30, picture.getWidth());
        assertEquals(90, picture.getHeight());
        assertTrue(Color.red(picture.getPixel(15, 5)) > 200);
        assertTrue(Color.blue(picture.getPixel(15, 85)) > 200);
    }

    /**
     * Sends a gravity reading, then an ACTION_DOWN at (x, y) on a view of the given size. It
     * returns the first focus area, or null if none is set.
     */
    private Rect tap(float gravityX, float gravityY, int width, int height, float x, float y) {
        // SensorEvent has no public constructor, so it is built by reflection with room for 3
        // values.
        SensorEvent event = ReflectionHelpers.callConstructor(SensorEvent.class,
                ReflectionHelpers.ClassParameter.from(int.class, 3));
        event.values[0] = gravityX;
        event.values[1] = gravityY;
        activity.onSensorChanged(event);
        View view = new View(activity);
        view.layout(0, 0, width, height);
        activity.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        return parameters().getFocusAreas() == null ? null : parameters().getFocusAreas().get(0).rect;
    }

    @Test
    public void focusAreaFollowsOrientationAndRotationAndIsClamped() {
        // Matches a 200 px square around the tap mapped to the camera's -1000..1000 grid. The x
        // range 200..400 of 1000 gives -600..-200 and the y range 400..600 of 2000 gives
        // -600..-400. A 90-degree turn (x, y) to (y, -x) then gives this rect.
        assertEquals(new Rect(-600, 200, -400, 600), tap(0, 9.8f, 1000, 2000, 300, 500));
        // The same tap again leaves no focus area.
        assertNull(tap(0, 9.8f, 1000, 2000, 300, 500));
        // In landscape the turn becomes 180 degrees: the normalized -600..-400 and -600..-200 both
        // flip sign.
        assertEquals(new Rect(400, 200, 600, 600), tap(9.8f, 0, 2000, 1000, 500, 300));
        // An unchecked tap between checked ones, so each checked tap follows another tap, as the
        // two taps above do.
        tap(0, 9.8f, 1000, 2000, 0, 0);
        // A square around (10, 10) reaches -1180 and 1180 on the grid and is clamped to -1000 and
        // 1000.
        assertEquals(new Rect(-1000, 780, -890, 1000), tap(0, 9.8f, 1000, 2000, 10, 10));
        tap(0, 9.8f, 1000, 2000, 0, 0);
        // Orientation 270 turns (x, y) to (-y, x), so the first tap lands in the opposite
        // quadrant.
        addBackCamera(270);
        assertEquals(new Rect(400, -600, 600, -200), tap(0, 9.8f, 1000, 2000, 300, 500));
    }

    @Test
    public void timerCyclesAndDelaysTheCapture() {
        ImageView icon = (ImageView) activity.findViewById(R.id.al);
        // Five clicks bring back the first icon, so the timer has four states and ends in the
        // state its first click chose.
        int[] icons = {R.drawable.fk, R.drawable.fl, R.drawable.fj, R.drawable.fi, R.drawable.fk};
        for (int expected : icons) {
            icon.performClick();
            assertEquals(expected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        activity.findViewById(R.id.ax).performClick();
        // Nothing is captured by 2.9 s and the capture has happened by 3.1 s, which brackets this
        // timer's delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.VISIBLE, visibility(R.id.ir));
        assertEquals(View.GONE, visibility(R.id.g1));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.VISIBLE, visibility(R.id.g1));

        activity.retakePhoto(null);
        activity.findViewById(R.id.ax).performClick();
        // Clicking a second time during the countdown is expected to stop it: four seconds later
        // there is still no capture.
        activity.findViewById(R.id.ax).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, visibility(R.id.g1));
    }

    @Test
    public void flashStepsThroughSupportedModes() {
        TextView label = (TextView) activity.findViewById(R.id.cu);
        ShadowCamera.ShadowParameters shadow = Shadow.extract(parameters());
        assertEquals("auto", parameters().getFlashMode());
        assertEquals("AUTO", label.getText().toString());
        // With only auto and off supported, each click steps to the next supported mode and wraps
        // from off back to auto.
        shadow.setSupportedFlashModes("auto", "off");
        String[] steps = {"off", "auto"};
        for (String expected : steps) {
            label.performClick();
            assertEquals(expected.toUpperCase(), label.getText().toString());
            assertEquals(expected, parameters().getFlashMode());
        }

        shadow.setSupportedFlashModes("off");
        // With off as the only supported mode, the label is expected to read OFF even though the
        // last step set auto.
        activity.updateFlashLabel();
        assertEquals("OFF", label.getText().toString());
    }
}
