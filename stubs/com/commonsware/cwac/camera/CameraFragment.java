// Stands in for CWAC-Camera's CameraFragment, the camera fragment library's preview fragment.
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

/**
 * Shows the live preview of the camera its host picks, opened while the fragment is resumed.
 * Flash mode, focus and pictures go through here.
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback {
    private CameraHost host;
    private Camera camera;
    private SurfaceHolder holder;
    private String flashMode;
    private boolean surfaceReady;

    public void setHost(CameraHost host) {
        this.host = host;
    }

    // Not getHost(): the platform Fragment holds a final method of that name.
    public CameraHost getCameraHost() {
        return host;
    }

    /**
     * Kept until the camera opens when it is not open yet; ignored by a camera without that mode.
     */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
        if (camera == null)
            return;
        Camera.Parameters parameters = camera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            camera.setParameters(parameters);
        }
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void autoFocus() {
        if (camera != null)
            camera.autoFocus(new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, Camera camera) {
                    host.onFocus(success);
                }
            });
    }

    public void cancelAutoFocus() {
        if (camera != null)
            camera.cancelAutoFocus();
    }

    public boolean isAutoFocusAvailable() {
        if (camera == null)
            return false;
        Camera.Parameters parameters = camera.getParameters();
        return parameters.getMaxNumFocusAreas() > 0 || Camera.Parameters.FOCUS_MODE_AUTO.equals(parameters.getFocusMode());
    }

    public void restartPreview() {
        if (camera != null)
            camera.startPreview();
    }

    /**
     * The JPEG goes to the request's host on a worker thread.
     */
    public void takePicture(final PictureTransaction request) {
        if (camera != null)
            camera.takePicture(null, null, new Camera.PictureCallback() {
                public void onPictureTaken(final byte[] data, Camera camera) {
                    new Thread() {
                        public void run() {
                            request.host.onPicture(data);
                        }
                    }.start();
                }
            });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView view = new SurfaceView(getActivity());
        holder = view.getHolder();
        holder.addCallback(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        int id = host.getCameraId();
        if (id < 0)
            return;
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int degrees = getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360);
        host.setCamera(camera);
        if (flashMode != null)
            setFlashMode(flashMode);
        show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
            camera = null;
            host.setCamera(null);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceReady = true;
        show();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null)
            camera.stopPreview();
    }

    /**
     * Starts the preview once both camera and surface are there, with the preview size whose
     * shape comes closest to the view's.
     */
    private void show() {
        if (camera == null || !surfaceReady)
            return;
        camera.stopPreview();
        Camera.Parameters parameters = camera.getParameters();
        View view = getView();
        float wanted = (float) Math.max(view.getWidth(), view.getHeight()) / Math.max(1, Math.min(view.getWidth(), view.getHeight()));
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes())
            if (best == null || Math.abs((float) size.width / size.height - wanted) < Math.abs((float) best.width / best.height - wanted))
                best = size;
        parameters.setPreviewSize(best.width, best.height);
        camera.setParameters(parameters);
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            return;
        }
        camera.startPreview();
    }
}
