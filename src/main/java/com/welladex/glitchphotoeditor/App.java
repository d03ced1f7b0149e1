package com.welladex.glitchphotoeditor;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The application: a static handle for code that has no context of its own, and the folder that
 * saved photos go to.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    /**
     * The app's pictures folder on external storage, or its private files folder where there is
     * none. Created when missing.
     */
    public static File getSaveDirectory() {
        File dir = instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = instance.getFilesDir();
        dir.mkdirs();
        return dir;
    }
}
