// Stands in for the camera fragment library's picture request.
package com.commonsware.cwac.camera;

/**
 * A picture request: the host that gets the JPEG.
 */
public class PictureTransaction {
    final CameraHost host;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }
}
