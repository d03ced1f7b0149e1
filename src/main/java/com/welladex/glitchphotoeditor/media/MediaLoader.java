/*
 * Queries the device's image store for every non-GIF image, newest first, building one MediaItem
 * per row and grouping the rows into albums by bucket name. Album 0 is a summary entry whose count
 * ends as the total number of images. The other albums follow in the order their first image
 * appears. The result goes to the callback synchronously, before loadMedia returns.
 */
package com.welladex.glitchphotoeditor.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.model.Album;
import com.welladex.glitchphotoeditor.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class MediaLoader {
    /**
     * Linear search by exact name, images without a bucket name sharing one album. Returns -1
     * when no album matches.
     */
    private static int indexOfAlbum(List<Album> albums, String name) {
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            if (TextUtils.equals(album.getName(), name))
                return i;
        }

        return -1;
    }

    public static void loadMedia(Context context, MediaLoadCallback callback) {

        List<MediaItem> media = new ArrayList<>();
        List<Album> albums = new ArrayList<>();

        // The summary album takes its label from a string resource, starts at count 0, and gains
        // one for every image.
        albums.add(new Album(context.getString(R.string.ad), 0));

        String[] columns = { MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
        String selection =  MediaStore.Images.Media.MIME_TYPE + "!=?";
        // Only the GIF MIME type, looked up from its extension, is excluded.
        String[] selectionArgs = { MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif") };

        ContentResolver contentResolver = context.getContentResolver();
        // Rows are sorted by date taken, descending, so the newest image comes first.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, "datetaken DESC");

        // A null cursor and an empty result both lead to onNoMedia.
        if ((cursor != null) && (cursor.getCount() > 0)) {
            if (cursor.moveToFirst()) {
                int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                do {
                    String bucketName = cursor.getString(bucketColumn);
                    String path = cursor.getString(pathColumn);
                    String id = cursor.getString(idColumn);

                    MediaItem item = new MediaItem();
                    item.setBucketName(bucketName);
                    item.setPath(path);
                    // Integer.valueOf throws if the id string is not a number.
                    item.setId(Integer.valueOf(id));

                    // For buckets A, B, A in that order the albums become [summary:3, A:2, B:1].
                    int index = indexOfAlbum(albums, bucketName);
                    if (index < 0)
                        albums.add(new Album(bucketName, 1));
                    else {
                        albums.get(index).increment();
                    }
                    // The first album holds the count of all images
                    albums.get(0).increment();

                    media.add(item);
                }
                while (cursor.moveToNext());
            }

            cursor.close();

            callback.onMediaLoaded(media, albums);
        }
        else {
            if (cursor != null)
                cursor.close();
            callback.onNoMedia();
        }
    }
}
