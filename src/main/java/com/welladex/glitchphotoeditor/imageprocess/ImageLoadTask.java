/*
 * Reads the same Uri three times on a background thread: once for bounds, once for a subsampled
 * decode and once for EXIF. Each read opens a fresh stream, since decoding consumes it. Progress
 * reaches the listener at 0.5 after decoding and at 1 after the file is written. onPostExecute
 * then hands over the fitted bitmap with the file's Uri. When decoding yields nothing or an
 * IOException occurs, the bitmap passed is null.
 */
package com.welladex.glitchphotoeditor.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes an image at full size (longer side at most BitmapProcessor.getMaxSize()), turns it upright
 * per its EXIF orientation, writes it to the app's files (PNG or JPEG by the name) and reports it on
 * the main thread fitted to a size (longer side at most size). The orientation reported is 0: the
 * file is already upright.
 */
public class ImageLoadTask extends AsyncTask<Void, Float, Bitmap> {
    private final Context context;
    private final Uri source;
    private final String outputFileName;
    private final int size;
    private final ImageLoadListener listener;

    public ImageLoadTask(Context context, Uri source, String outputFileName, int size, ImageLoadListener listener) {
        this.context = context;
        this.source = source;
        this.outputFileName = outputFileName;
        this.size = size;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... nothing) {
        try {
            int maxSize = BitmapProcessor.getMaxSize();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while the next halving would still leave the longer side at
            // or above maxSize. For 5000 px and maxSize 2048, 5000/2 = 2500 passes and 5000/4 =
            // 1250 does not, so inSampleSize is 2 and the decode gives about 2500 px.
            while (longer / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            publishProgress(0.5f);
            int degrees;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                degrees = toDegrees(new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL));
            }
            Matrix matrix = new Matrix();
            // This is the exact remaining shrink: the 2500 px example gives 2048/2500 = 0.8192. A
            // bitmap already within maxSize keeps scale 1.
            float scale = Math.min(1f, (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            // With no scaling and no rotation, the decoded bitmap is written as it is and no copy
            // is made.
            if (scale < 1f || degrees != 0) {
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            try (OutputStream out = context.openFileOutput(outputFileName, Context.MODE_PRIVATE)) {
                // The format is chosen by the name in any letter case. Quality 95 matters only for
                // JPEG, since PNG is lossless and ignores it.
                bitmap.compress(outputFileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
                        : Bitmap.CompressFormat.JPEG, 95, out);
            }
            publishProgress(1f);
            // Fits the preview inside size without enlarging it: 2048x1536 with size 1024 gives
            // scale 0.5, so the preview is 1024x768.
            scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only the pure rotations map to degrees. Every other EXIF value, mirrored ones included,
     * gives 0.
     */
    private static int toDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        listener.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        listener.onImageLoaded(source, bitmap, Uri.fromFile(context.getFileStreamPath(outputFileName)), 0);
    }
}
