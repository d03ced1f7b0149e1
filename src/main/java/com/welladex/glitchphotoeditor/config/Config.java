/*
 * Static values shared across the app: the private files directory path ending in a separator,
 * maximum image width and height, and default and maximum text sizes.
 */
package com.welladex.glitchphotoeditor.config;

import com.welladex.glitchphotoeditor.App;

import java.io.File;

public class Config {
    /**
     * Evaluated once when the class loads, so App.getInstance() must already return a live
     * instance by then.
     */
    public final static String storageDir = App.getInstance().getFilesDir().getAbsolutePath() + File.separator;

    public static int maxWidth = 600;
    public static int maxHeight = 1080;

    public static float defaultTextSize = 24;
    public static float maxTextSize = 240;
}
