// Stands in for the camera fragment library's picture request.
package com.c.a.a;

/**
 * A picture request: the host that gets the JPEG.
 */
public class g {
    final CameraHost host;

    public g(CameraHost host) {
        this.host = host;
    }
}
