/*
 * Reads and writes image data. Bitmaps are decoded from an absolute path or from app assets. A
 * bitmap can be saved as a timestamped JPEG in the save directory, after which the media scanner
 * is asked to index the file. Bitmaps or raw streams can also be written into the app's private
 * files. Two static paints are set up once with Porter-Duff modes for masking and erasing.
 */
package com.welladex.glitchphotoeditor.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;

import com.welladex.glitchphotoeditor.App;

import glitch.photo.video.maker.activity.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapFiles {
    private final static Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final static Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // DST_IN keeps the destination only where the drawn source is opaque, so maskPaint masks;
        // DST_OUT removes the destination there, so clearPaint erases.
        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        clearPaint.setFilterBitmap(true);
    }

    /**
     * The asset prefix is stripped first, so "///android_asset/x.png" becomes "x.png" and is
     * opened from assets, while any path still starting with "/" is decoded as a file. The method
     * returns null if the asset cannot be opened or decoding fails.
     */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (path.startsWith("///android_asset/")) {
            path = path.substring("///android_asset/".length());
        }

        if (path.startsWith("/")) {
            return BitmapFactory.decodeFile(path);
        }
        else {
            // try-with-resources closes the asset stream whether decoding succeeds or not.
            try (InputStream assetStream = context.getAssets().open(path)) {
                return BitmapFactory.decodeStream(assetStream);
            }
            catch (IOException e) {

            }
        }

        return null;
    }

    /**
     * Returns null, with nothing saved, when the file cannot be opened for writing.
     */
    public static File saveToGallery(Context context, String sourceFilename, Bitmap bitmap) {
        // The name comes from the local time down to the second. Two saves in the same second get
        // the same name, and the later one overwrites the earlier file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(App.getSaveDirectory(),  timeStamp + ".jpg");
        try {
            // A failure here is only logged; the FileOutputStream open below decides whether the
            // save goes on.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;

        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Quality 100 is the highest JPEG quality, so the compression loss is smallest.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The scan broadcast is sent from its own thread, so it is not ordered with the close
        // below.
        new Thread(new Runnable() {

            @Override
            public void run() {
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

            }
        }).start();
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The bitmap is recycled here, so callers must not draw or reuse it after this returns.
        bitmap.recycle();
        // MainActivity is told about the saved file before the file is returned.
        MainActivity.onImageSaved(file,MainActivity.getInstance());
        return file;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into the app's private files under filename,
     * replacing any existing file. A null bitmap does nothing, and errors are only logged.
     */
    public static void saveBitmapToFile(Context context, Bitmap bitmap, String filename) {
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            // fos stays null when openFileOutput threw, so close is tried only when the file was
            // opened.
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the stream in 1 KB chunks until read returns -1. The input stream is left open for
     * the caller to close, and errors are only logged.
     */
    public static void copyStreamToFile(Context context, InputStream fis, String filename) {
        if (fis != null) {
            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);

                byte[] buf = new byte[1024];
                int len;
                while ((len = fis.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
