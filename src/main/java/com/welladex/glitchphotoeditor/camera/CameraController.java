package com.welladex.glitchphotoeditor.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;

import com.commonsware.cwac.camera.CameraHost;
import com.welladex.glitchphotoeditor.activity.CameraActivity;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Host of the camera fragment for CameraActivity: picks the front or back camera, sets its focus
 * area and saves the picture, upright and square when asked, as current_image_original.jpg.
 */
public class CameraController implements CameraHost {
    private final Activity activity;
    private final boolean front;
    private Camera camera;
    private boolean squareMode;

    public CameraController(Activity activity, boolean front) {
        this.activity = activity;
        this.front = front;
    }

    public boolean isFrontCamera() {
        return front;
    }

    /**
     * The first camera facing the wanted way, else the first camera, -1 when there is none.
     */
    @Override
    public int getCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if ((info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) == front)
                return i;
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    @Override
    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public boolean isFlashModeSupported(String mode) {
        List<String> modes = camera == null ? null : camera.getParameters().getSupportedFlashModes();
        return modes != null && modes.contains(mode);
    }

    /**
     * Degrees the camera's image turns clockwise to be upright on the device's natural orientation.
     */
    public int getCameraRotation() {
        int id = getCameraId();
        if (id < 0)
            return 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        return info.orientation;
    }

    /**
     * rect in the camera's -1000..1000 coordinates; null clears the area.
     */
    public void setFocusArea(Rect rect) {
        if (camera == null)
            return;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() == 0)
            return;
        parameters.setFocusAreas(rect == null ? null : Collections.singletonList(new Camera.Area(rect, 1000)));
        camera.setParameters(parameters);
    }

    public void setSquareMode(boolean squareMode) {
        this.squareMode = squareMode;
    }

    /**
     * Runs off the UI thread. Undecodable data (no picture) saves nothing.
     */
    @Override
    public void onPicture(byte[] jpeg) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null)
            return;
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int width = squareMode ? side : bitmap.getWidth();
        int height = squareMode ? side : bitmap.getHeight();
        int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
        Matrix matrix = new Matrix();
        matrix.postRotate(front ? getCameraRotation() + degrees : getCameraRotation() - degrees);
        Bitmap picture = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height, matrix, true);
        try (OutputStream out = activity.openFileOutput("current_image_original.jpg", Context.MODE_PRIVATE)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                ((CameraActivity) activity).showPreview();
            }
        });
    }

    @Override
    public void onFocus(boolean success) {
        ((CameraActivity) activity).updateFlashLabel();
    }
}
