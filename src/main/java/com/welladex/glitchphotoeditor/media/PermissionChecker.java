/*
 * Reports whether the given activity currently holds the storage-read and camera permissions; it
 * only checks them and never requests them.
 */
package com.welladex.glitchphotoeditor.media;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    public Activity activity = null;

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is granted; write access is not checked.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }
}
