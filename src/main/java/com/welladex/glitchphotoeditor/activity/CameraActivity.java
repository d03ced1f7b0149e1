/*
 * Runs the camera screen. A CameraFragment sits in container bi and is driven by a
 * CameraController, and the two are always replaced together, on a flip and on a resume after a
 * pause, so the fragment's host matches the camera in use. Accelerometer readings keep
 * deviceOrientation current, and onTouch combines it with the camera rotation to turn a tap into a
 * focus rectangle within -1000..1000. takePhoto schedules a capture after the chosen delay and
 * skips it while focusPending is set. showPreview displays the internal file
 * current_image_original.jpg, and usePhoto hands the same file to CropActivity.
 */
package com.welladex.glitchphotoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.PictureTransaction;
import com.welladex.glitchphotoeditor.camera.CameraController;
import com.welladex.glitchphotoeditor.camera.CameraDrawingView;
import com.welladex.glitchphotoeditor.camera.PreviewLayout;
import com.glitchphotoeditor.welladex.glitch.photo.R;

public class CameraActivity extends AppCompatActivity implements SensorEventListener, View.OnTouchListener {

    @BindView(R.id.ax)
    ImageView basicCameraButton;

    @BindView(R.id.f9)
    ViewGroup loadingPanel;

    @BindView(R.id.g2)
    ImageView previewImageView;

    @BindView(R.id.g3)
    PreviewLayout previewLayout;

    @BindView(R.id.ir)
    TextView timerLabel;

    private CameraFragment cameraFragment;
    private CameraController cameraController;

    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * Last orientation read from the accelerometer. onTouch treats Unknown the same as portrait
     * through its default case.
     */
    private DeviceOrientation deviceOrientation;
    /**
     * Set by onPause, so onResume rebuilds the camera only on a return and not on the first start
     * after onCreate.
     */
    private boolean paused;

    private TextView flashModeLabel;
    private FrameLayout touchLayer;
    private CameraDrawingView drawingView;
    private ImageView timerIconLeft;
    private ImageView timerIconRight;
    /**
     * Capture delay in seconds, cycled 0, 3, 5, 10 by changeTimer; 0 posts the capture with no
     * delay.
     */
    private int timerSeconds;
    private View fullFrameButton;
    private View squareFrameButton;
    private View basicMenu;
    private View advancedMenu;
    private View progressMenu;
    private boolean squareMode;
    /**
     * While true, a capture runnable that comes due does nothing. It is set when focus is
     * requested and cleared only by updateFlashLabel and flipCamera.
     */
    private boolean focusPending;
    /**
     * Blocks a new tap-to-focus. A tap while it is true falls through to the reset in onTouch
     * instead of starting focus.
     */
    private boolean focusInProgress;
    /**
     * Non-null only while a capture is scheduled, which lets takePhoto act as a start/cancel
     * toggle.
     */
    private Runnable captureRunnable;
    /**
     * Value shown on the timer label, lowered by one on each repeat of the fade animation.
     */
    private int countdown;

    public void autoFocus(View view) {
        // Raised before focusing, so a capture that comes due mid-focus is skipped.
        focusPending = true;
        cameraFragment.autoFocus();
    }

    /**
     * Steps auto → on → off → auto, skipping the modes the camera lacks.
     */
    public void changeFlashMode(View view) {
        List<String> modes = Arrays.asList("auto", "on", "off");
        int index = modes.indexOf(cameraFragment.getFlashMode());
        // indexOf gives -1 when the current mode is null or not in the list, so the loop tries
        // auto first. Example: with on current (index 1) it tries off at (1+1)%3, then auto at
        // (1+2)%3=0, then on again. If none is supported, nothing changes.
        for (int i = 1; i <= modes.size(); i++) {
            String mode = modes.get((index + i) % modes.size());
            if (cameraController.isFlashModeSupported(mode)) {
                cameraFragment.setFlashMode(mode);
                flashModeLabel.setText(mode.toUpperCase());
                return;
            }
        }
    }

    public void changeFrameMode(View view) {
        // The visible button is the one tapped. The full-frame button switches to square; any
        // other view switches back to full frame.
        if (view == fullFrameButton) {
            fullFrameButton.setVisibility(View.GONE);
            squareFrameButton.setVisibility(View.VISIBLE);
            squareMode = true;
        } else {
            fullFrameButton.setVisibility(View.VISIBLE);
            squareFrameButton.setVisibility(View.GONE);
            squareMode = false;
        }

        previewLayout.setSquareMode(squareMode);
    }


    public void changeTimer(View view) {
        // Cycles 0 → 3 → 5 → 10 → 0 seconds and sets the same icon on both timer buttons.
        switch (timerSeconds) {
            case 0:
                timerIconRight.setImageResource(R.drawable.fk);
                timerIconLeft.setImageResource(R.drawable.fk);
                timerSeconds = 3;
                break;
            case 3:
                timerIconRight.setImageResource(R.drawable.fl);
                timerIconLeft.setImageResource(R.drawable.fl);
                timerSeconds = 5;
                break;
            case 5:
                timerIconRight.setImageResource(R.drawable.fj);
                timerIconLeft.setImageResource(R.drawable.fj);
                timerSeconds = 10;
                break;
            case 10:
                timerIconRight.setImageResource(R.drawable.fi);
                timerIconLeft.setImageResource(R.drawable.fi);
                timerSeconds = 0;
                break;
        }
    }

    public void close(View view) {
        finish();
    }

    public void flipCamera(View view) {
        // The controller's second argument selects the front camera, so this opens whichever side
        // is not current.
        boolean switchToFrontCamera = !cameraController.isFrontCamera();

        // Replace the camera fragment and its controller
        getFragmentManager().beginTransaction().remove(cameraFragment).commit();
        cameraFragment = new CameraFragment();
        // commit only schedules each transaction, so setHost below runs before the new fragment is
        // attached.
        getFragmentManager().beginTransaction().add(R.id.bi, cameraFragment, "camera_fragment").commit();

        cameraController = new CameraController(this, switchToFrontCamera);
        cameraFragment.setHost(cameraController);

        // Clear focus area and remove the pending focus
        clearFocusArea();
        // Both focus flags are reset, so neither a capture nor a new tap-focus stays blocked by a
        // request made to the removed camera.
        focusPending = false;
        focusInProgress = false;
    }

    /**
     * Swaps the capture button image while a countdown runs; hideTimer restores it.
     */
    protected void showTimer() {
        basicCameraButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fd));
        timerLabel.setVisibility(View.VISIBLE);
    }

    protected void hideTimer() {
        basicCameraButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fc));
        // Detaches the fade animation set by takePhoto, so its repeats stop updating the label.
        timerLabel.setAnimation(null);
        timerLabel.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears focusPending so the next capture is not skipped. It shows OFF only when the camera
     * supports neither auto nor on; otherwise the label is left as it is.
     */
    public void updateFlashLabel() {
        focusPending = false;

        boolean hasAuto = cameraController.isFlashModeSupported("auto");
        boolean hasOn = cameraController.isFlashModeSupported("on");

        if (!hasAuto && !hasOn)
            flashModeLabel.setText("OFF");
    }

    public void clearFocusArea() {
        // The false flag and the empty rectangle hide the focus square drawn by onTouch.
        drawingView.setFocusRect(false, new Rect(0, 0, 0, 0));
        drawingView.invalidate();
    }

    public void showPreview() {
        Uri imageUri = Uri.fromFile(getFileStreamPath("current_image_original.jpg"));
        // The touch layer is hidden, so taps on the preview do not trigger focus.
        touchLayer.setVisibility(View.INVISIBLE);
        previewImageView.setImageURI(imageUri);
        previewImageView.setVisibility(View.VISIBLE);
        loadingPanel.setVisibility(View.GONE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a3);
        ButterKnife.bind(this);

        System.gc();

        deviceOrientation = DeviceOrientation.DeviceOrientationUnknown;
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        paused = false;

        flashModeLabel = findViewById(R.id.cu);
        drawingView = findViewById(R.id.cx);
        fullFrameButton = findViewById(R.id.d1);
        squareFrameButton = findViewById(R.id.d2);
        // The screen starts in full-frame mode, matching squareMode false, so only the full-frame
        // button shows.
        squareFrameButton.setVisibility(View.GONE);
        basicMenu = findViewById(R.id.ay);
        advancedMenu = findViewById(R.id.ag);
        progressMenu = findViewById(R.id.g1);

        basicMenu.setVisibility(View.VISIBLE);
        advancedMenu.setVisibility(View.GONE);
        progressMenu.setVisibility(View.GONE);

        timerIconRight = findViewById(R.id.az);
        timerIconLeft = findViewById(R.id.al);

        touchLayer = findViewById(R.id.bi);
        // Container bi both holds the camera fragment and receives the taps that drive focus.
        touchLayer.setOnTouchListener(this);

        // Create the camera fragment
        cameraFragment = new CameraFragment();
        getFragmentManager().beginTransaction().add(R.id.bi, cameraFragment, "camera_fragment").commit();

        // Starts with the camera whose front-camera flag is false.
        cameraController = new CameraController(this, false);
        cameraFragment.setHost(cameraController);

        // Hide button if it has only one camera
        if (Camera.getNumberOfCameras() < 2) {
            View flipCameraButton = findViewById(R.id.cw);
            if (flipCameraButton != null)
                flipCameraButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
        // Accelerometer updates stop while paused and are registered again in onResume.
        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only after a pause; the first onResume keeps the fragment built in onCreate. The
        // rebuilt controller keeps the same facing as the old one.
        if (paused) {
            focusInProgress = false;

            // Remove focus area, reset flash mode label
            clearFocusArea();
            // Matches the auto flash mode applied at the end of onResume.
            flashModeLabel.setText("AUTO");

            // Remove old camera, create new one
            boolean frontCamera = cameraController.isFrontCamera();
            CameraFragment oldCamera = cameraFragment;
            cameraFragment = new CameraFragment();
            getFragmentManager().beginTransaction().remove(oldCamera).attach(cameraFragment).commit();
            getFragmentManager().beginTransaction().add(R.id.bi, cameraFragment, "camera_fragment").commit();

            // Get new controller
            cameraController = new CameraController(this, frontCamera);
            cameraFragment.setHost(cameraController);
        }

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        // Flash is set to auto on every resume, including the first.
        cameraFragment.setFlashMode("auto");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor != accelerometer)
            return;

        DeviceOrientation newOrientation;

        // The axis with the larger magnitude decides portrait versus landscape. A reading within
        // ±1 on that axis leaves the orientation unchanged. Example: x 0.3, y 9.6 gives portrait;
        // x -8.0, y 2.0 gives landscape left side up.
        if (Math.abs(event.values[1]) > Math.abs(event.values[0])) {
            if (event.values[1] > 1.0f)
                newOrientation = DeviceOrientation.DeviceOrientationPortrait;
            else if (event.values[1] < -1.0f)
                newOrientation = DeviceOrientation.DeviceOrientationInversePortrait;
            else
                return;
        } else {
            if (event.values[0] > 1.0f)
                newOrientation = DeviceOrientation.DeviceOrientationLandscapeRightSideUp;
            else if (event.values[0] < -1.0f)
                newOrientation = DeviceOrientation.DeviceOrientationLandscapeLeftSideUp;
            else
                return;
        }

        deviceOrientation = newOrientation;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN is handled. Returning true consumes every event, so the layer keeps
        // receiving the gesture.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!focusInProgress) {
                    final int pointerIndex = MotionEventCompat.getActionIndex(event);
                    float xc = MotionEventCompat.getX(event, pointerIndex);
                    float yc = MotionEventCompat.getY(event, pointerIndex);
                    float viewWidth = view.getWidth();
                    float viewHeight = view.getHeight();

                    // The on-screen square is 200 px wide and centred on the tap in view
                    // coordinates, before any remapping.
                    drawingView.setFocusRect(true, new Rect((int) (xc - 100), (int) (yc - 100), (int) (xc + 100), (int) (yc + 100)));
                    drawingView.invalidate();

                    float tempY;

                    // Remaps the tap by device orientation and swaps width and height where the
                    // axes swap. Portrait and Unknown fall to the default, which swaps x and y.
                    // Example: in a 1080×1920 view, a portrait tap at (300, 500) becomes xc 500,
                    // yc 300.
                    switch (deviceOrientation) {
                        case DeviceOrientationLandscapeLeftSideUp:
                            tempY = yc;
                            yc = viewHeight - tempY;
                            tempY = viewWidth;
                            viewWidth = viewHeight;
                            viewHeight = tempY;
                            break;
                        case DeviceOrientationLandscapeRightSideUp:
                            xc = viewWidth - xc;
                            tempY = viewWidth;
                            viewWidth = viewHeight;
                            viewHeight = tempY;
                            break;
                        case DeviceOrientationInversePortrait:
                            tempY = yc;
                            yc = viewWidth - xc;
                            xc = viewHeight - tempY;
                            break;
                        default:
                            tempY = yc;
                            yc = xc;
                            xc = tempY;
                            break;
                    }

                    // Adjust for the camera rotation
                    switch (cameraController.getCameraRotation()) {
                        case 90:
                            yc = viewWidth - yc;
                            tempY = viewWidth;
                            viewWidth = viewHeight;
                            viewHeight = tempY;
                            break;
                        case 180:
                            tempY = yc;
                            yc = viewHeight - xc;
                            xc = viewWidth - tempY;
                            break;
                        case 270:
                            xc = viewHeight - xc;
                            tempY = viewWidth;
                            viewWidth = viewHeight;
                            viewHeight = tempY;
                            break;
                        default:
                            tempY = yc;
                            yc = xc;
                            xc = tempY;
                            break;
                    }

                    Rect focusRect = new Rect((int) (xc - 100), (int) (yc - 100), (int) (xc + 100), (int) (yc + 100));
                    // Each edge is scaled from 0..size to -1000..1000 and truncated. Example:
                    // rectangle (400, 680, 600, 880) over 1920×1080 gives left -583, top 259,
                    // right -375, bottom 629.
                    focusRect.left = (int) (focusRect.left / viewWidth * 2000 - 1000);
                    focusRect.top = (int) (focusRect.top / viewHeight * 2000 - 1000);
                    focusRect.right = (int) (focusRect.right / viewWidth * 2000 - 1000);
                    focusRect.bottom = (int) (focusRect.bottom / viewHeight * 2000 - 1000);
                    // Clamping keeps the edges in range when the tap is near a border, so the
                    // rectangle shrinks rather than spilling over.
                    focusRect.left = Math.max(-1000, focusRect.left);
                    focusRect.top = Math.max(-1000, focusRect.top);
                    focusRect.right = Math.min(1000, focusRect.right);
                    focusRect.bottom = Math.min(1000, focusRect.bottom);

                    // Any running focus is cancelled before the new area is set and focus
                    // restarts. The break skips the reset below.
                    if (cameraFragment.isAutoFocusAvailable()) {
                        focusPending = true;
                        focusInProgress = true;
                        cameraFragment.cancelAutoFocus();
                        cameraController.setFocusArea(focusRect);
                        cameraFragment.autoFocus();
                        break;
                    }
                }

                // Reached when a focus was already in progress or autofocus is unavailable. The
                // square is hidden and the focus area is passed as null.
                focusInProgress = false;
                clearFocusArea();
                cameraController.setFocusArea(null);
                break;
            default:
                break;
        }
        return true;
    }

    public void retakePhoto(View view) {
        // Restores the live preview and the controls hidden by capture and by showPreview.
        cameraFragment.restartPreview();

        previewImageView.setImageURI(null);
        previewImageView.setVisibility(View.GONE);
        touchLayer.setVisibility(View.VISIBLE);
        basicMenu.setVisibility(View.VISIBLE);
        advancedMenu.setVisibility(View.GONE);
        progressMenu.setVisibility(View.GONE);
        drawingView.setVisibility(View.VISIBLE);
    }

    public void showAdvancedMenu(View view) {
        basicMenu.setVisibility(View.GONE);
        advancedMenu.setVisibility(View.VISIBLE);
        progressMenu.setVisibility(View.GONE);
    }

    public void showBasicMenu(View view) {
        basicMenu.setVisibility(View.VISIBLE);
        advancedMenu.setVisibility(View.GONE);
        progressMenu.setVisibility(View.GONE);
    }

    public void takePhoto(View view) {
        // A second tap while a capture is scheduled cancels it and the countdown display.
        if (captureRunnable != null) {
            view.getHandler().removeCallbacks(captureRunnable);

            hideTimer();
            captureRunnable = null;
        } else {
            captureRunnable = new Runnable() {
                public void run() {
                    captureRunnable = null;
                    // captureRunnable is cleared first, so a skipped capture still lets the next
                    // tap schedule a new one.
                    if (!focusPending) {
                        hideTimer();

                        loadingPanel.setVisibility(View.VISIBLE);
                        drawingView.setVisibility(View.INVISIBLE);

                        PictureTransaction request = new PictureTransaction(cameraFragment.getCameraHost());

                        // Auto flash is set only when the fragment reports no mode and the camera
                        // supports auto.
                        if (cameraFragment.getFlashMode() == null && cameraController.isFlashModeSupported("auto"))
                            cameraFragment.setFlashMode("auto");

                        // Square mode is handed to the controller right before the capture.
                        cameraController.setSquareMode(squareMode);
                        cameraFragment.takePicture(request);

                        basicMenu.setVisibility(View.GONE);
                        advancedMenu.setVisibility(View.GONE);
                        progressMenu.setVisibility(View.VISIBLE);
                    }
                }
            };

            // The delay is timerSeconds × 1000 ms, so 0 posts the capture to run as soon as
            // possible.
            view.getHandler().postDelayed(captureRunnable, timerSeconds * 1000);

            if (timerSeconds > 0) {
                countdown = timerSeconds;
                showTimer();
                timerLabel.setText("1.4" + countdown);

                // Fade the label out once per second
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(1000);
                // The fade runs once plus timerSeconds repeats, and each repeat lowers countdown.
                // Example: with 3 seconds the label starts at 3 and reaches 0 after three repeats,
                // about when the capture is due.
                animation.setRepeatCount(timerSeconds);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation anim) {
                    }

                    public void onAnimationRepeat(Animation anim) {
                        countdown--;
                        timerLabel.setText("1.4" + countdown);
                    }

                    public void onAnimationEnd(Animation anim) {
                    }
                });

                timerLabel.setAnimation(animation);
            }
        }
    }

    public void usePhoto(View view) {
        // Passes the file shown by showPreview to CropActivity, then finishes so Back does not
        // return here.
        Uri imageUri = Uri.fromFile(getFileStreamPath("current_image_original.jpg"));

        Intent intent = new Intent(this, CropActivity.class);
        intent.setData(imageUri);
        startActivity(intent);

        finish();
    }

    /**
     * Unknown is the value until an accelerometer reading crosses the ±1 threshold.
     */
    private enum DeviceOrientation {
        DeviceOrientationUnknown,
        DeviceOrientationPortrait,
        DeviceOrientationInversePortrait,
        DeviceOrientationLandscapeRightSideUp,
        DeviceOrientationLandscapeLeftSideUp
    }
}
