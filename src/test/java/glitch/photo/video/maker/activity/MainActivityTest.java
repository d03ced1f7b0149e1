/*
 * Robolectric tests of the home screen. They cover the photo grid filled from MediaStore, the
 * album spinner with its per-album counts, and the storage and camera permission requests with
 * their results. They also cover the crop screen opened by a tap, the activity registered as the
 * settings listener, and how a saved photo is announced and listed. Each test inserts rows with
 * photos() and then launches the activity with open().
 */
package glitch.photo.video.maker.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.App;
import com.welladex.glitchphotoeditor.config.Settings;
import com.welladex.glitchphotoeditor.model.Callback;
import com.welladex.glitchphotoeditor.model.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Arguments come in pairs of relative path and display name. DATE_TAKEN is 100 − i, so dates
     * fall in argument order: 100, 98, 96.
     */
    private void photos(String... dirAndName) {
        for (int i = 0; i < dirAndName.length; i += 2) {
            ContentValues photo = new ContentValues();
            photo.put(MediaStore.Images.Media.RELATIVE_PATH, dirAndName[i]);
            photo.put(MediaStore.Images.Media.DISPLAY_NAME, dirAndName[i + 1]);
            photo.put(MediaStore.Images.Media.DATE_TAKEN, 100 - i);
            Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
            // A null directory gets its bucket name set to null after the insert, making a photo
            // with no album.
            if (dirAndName[i] == null) {
                photo.clear();
                photo.putNull(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                app.getContentResolver().update(row, photo, null, null);
            }
        }
    }

    /**
     * Permissions are granted before the activity is built, so its startup already sees them.
     */
    private MainActivity open(String... granted) {
        shadowOf(app).grantPermissions(granted);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private static Adapter list(MainActivity home) {
        return ((GridView) home.findViewById(R.id.home_photos)).getAdapter();
    }

    private static String path(MainActivity home, int position) {
        return ((MediaItem) list(home).getItem(position)).getPath();
    }

    @Test
    public void listsPhotosByAlbumAndTapOpensCrop() {
        photos("DCIM", "b.jpg", "Pictures", "p.jpg", "DCIM", "a.jpg");
        MainActivity home = open(READ_EXTERNAL_STORAGE);
        assertSame(home, MainActivity.getInstance());
        // The grid lists newest first: DCIM/b.jpg was inserted with the date 100, the highest.
        assertTrue(path(home, 0).contains("DCIM/b"));
        assertEquals(3, list(home).getCount());
        Spinner albums = home.findViewById(R.id.home_albums);
        // Spinner entry 0 totals every photo, and the album entries follow with their own counts.
        assertEquals("All photos (3)", albums.getAdapter().getItem(0));
        assertEquals("DCIM (2)", albums.getAdapter().getItem(1));
        assertEquals("Pictures (1)", albums.getAdapter().getItem(2));

        albums.setSelection(2);
        // Idling the main looper lets the selection's posted work run before the grid is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(home).getCount());
        assertTrue(path(home, 0).contains("Pictures/p"));
        ((GridView) home.findViewById(R.id.home_photos)).performItemClick(null, 0, 0);
        Intent crop = shadowOf(home).getNextStartedActivity();
        assertEquals("com.welladex.glitchphotoeditor.activity.CropActivity", crop.getComponent().getClassName());
        // The crop screen gets a file Uri of the tapped photo's path.
        assertEquals(Uri.fromFile(new File(path(home, 0))), crop.getData());
    }

    @Test
    public void photosWithoutAnAlbumShareOne() {
        photos(null, "a.jpg", null, "b.jpg");
        Spinner albums = open(READ_EXTERNAL_STORAGE).findViewById(R.id.home_albums);
        // Both photos without an album fall into one spinner entry, beside the total entry.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("All photos (2)", albums.getAdapter().getItem(0));
    }

    @Test
    public void asksForStorageThenLoadsOnceGranted() {
        MainActivity home = open();
        // With nothing granted the activity asks for storage and leaves the grid empty.
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, list(home).getCount());

        photos("DCIM", "a.jpg");
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE);
        // The grant is answered with request code 1 and storage; the activity then loads the photo
        // inserted meanwhile.
        home.onRequestPermissionsResult(1, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        assertEquals(1, list(home).getCount());
    }

    @Test
    public void noPhotosSaysSo() {
        MainActivity home = open(READ_EXTERNAL_STORAGE);
        assertEquals(0, list(home).getCount());
        // An empty result shows the empty-state view.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_empty).getVisibility());
    }

    @Test
    public void cameraButtonAsksForCameraThenOpensIt() {
        MainActivity home = open(READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.home_camera).performClick();
        assertEquals(CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records a permission request as a started ACTION_REQUEST_PERMISSIONS
        // activity, which is consumed here so the next check sees the camera screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(CAMERA);
        // Request code 2 is answered with the camera grant, and the activity then starts the
        // camera screen.
        home.onRequestPermissionsResult(2, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        assertEquals("com.welladex.glitchphotoeditor.activity.CameraActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void givesConfigAndShowsSavedPhotos() {
        photos("DCIM", "a.jpg");
        MainActivity home = open(READ_EXTERNAL_STORAGE);
        Callback config = Settings.getInstance().getListener();
        // The activity registers itself with Settings as the listener that supplies these
        // configuration values.
        assertSame(home, config);
        assertEquals("1", config.getUnlockMode());
        assertEquals("1", config.getShowAdFlag());
        assertEquals("https://www.example.com/tutorial.mp4", config.getTutorialVideoUrl());

        File saved = new File(App.getSaveDirectory(), "saved.jpg");
        // The gallery is told by a media scanner broadcast carrying the file's Uri.
        MainActivity.notifyGallery(saved, home);
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
        MainActivity.onImageSaved(saved, home);
        // onImageSaved puts the saved file first in the grid and raises the total in the spinner
        // from 1 to 2.
        assertEquals(saved.getPath(), path(home, 0));
        assertEquals("All photos (2)", ((Spinner) home.findViewById(R.id.home_albums)).getAdapter().getItem(0));
    }
}
