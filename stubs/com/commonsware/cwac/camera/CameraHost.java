// Stands in for the camera fragment library's host interface (the app side of CameraFragment).
package com.commonsware.cwac.camera;

import android.hardware.Camera;

/**
 * What the camera fragment asks of its host: which camera to open, the opened camera (null once
 * released), the JPEG of a picture and the result of a focus.
 */
public interface CameraHost {
    int getCameraId();

    void setCamera(Camera camera);

    void onPicture(byte[] jpeg);

    void onFocus(boolean success);
}
