/*
 * Loads the device's photos through MediaLoader once storage can be read. It fills the album
 * spinner from albums and the grid from shown, the subset of media that the chosen album rebuilds.
 * Tapping a cell opens CropActivity on that file, and the camera button goes through the same
 * permission path to CameraActivity. The latest activity is kept in a static field so other code
 * can reach it for config answers, shaders and onImageSaved, which adds new files on the UI
 * thread.
 */
package glitch.photo.video.maker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.squareup.picasso.Picasso;
import com.welladex.glitchphotoeditor.activity.CameraActivity;
import com.welladex.glitchphotoeditor.activity.CropActivity;
import com.welladex.glitchphotoeditor.config.Settings;
import com.welladex.glitchphotoeditor.media.MediaLoadCallback;
import com.welladex.glitchphotoeditor.media.MediaLoader;
import com.welladex.glitchphotoeditor.media.PermissionChecker;
import com.welladex.glitchphotoeditor.model.Album;
import com.welladex.glitchphotoeditor.model.Callback;
import com.welladex.glitchphotoeditor.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the device's photos, all or by album, a tap opens one in the transform screen, a
 * button opens the camera. It also gives the app's config and the glitch types' shaders.
 */
public class MainActivity extends Activity implements Callback, MediaLoadCallback,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    /**
     * These request codes tell onRequestPermissionsResult which permission an answer is for, so it
     * can resume the step that asked.
     */
    private static final int REQUEST_STORAGE = 1;
    private static final int REQUEST_CAMERA = 2;
    /**
     * Edge, in pixels, of the square that each thumbnail is resized and centre-cropped to.
     */
    private static final int THUMB_SIZE = 256;

    /**
     * Set in onCreate and never cleared here, so it holds the most recently created activity.
     */
    private static MainActivity instance;

    private GridView photoGrid;
    private Spinner albumSpinner;
    private ArrayAdapter<String> albumAdapter;
    private final PhotoAdapter photoAdapter = new PhotoAdapter();
    /**
     * Every photo from the loader. The loader's result replaces it wholesale, and onImageSaved
     * adds to its front.
     */
    private List<MediaItem> media = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    /**
     * The photos the grid shows, rebuilt by showAlbum. Grid positions index into this list, so
     * clicks and cells read the same item.
     */
    private final List<MediaItem> shown = new ArrayList<>();

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Settings.getInstance().setListener(this);
        setContentView(R.layout.home_screen);

        photoGrid = findViewById(R.id.home_photos);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);
        albumAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        albumAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // With auto-notify off, showAlbums can clear and re-add every label and then refresh the
        // spinner once at the end, instead of after each change.
        albumAdapter.setNotifyOnChange(false);
        albumSpinner = findViewById(R.id.home_albums);
        albumSpinner.setAdapter(albumAdapter);
        albumSpinner.setOnItemSelectedListener(this);
        // A first entry gives the spinner a position 0 before loading ends. Its label comes from
        // R.string.ad with count 0, and onMediaLoaded swaps out the whole list.
        albums.add(new Album(getString(R.string.ad), 0));
        showAlbums();

        // Loads at once when storage can be read. Otherwise the answer arriving in
        // onRequestPermissionsResult starts the load.
        if (new PermissionChecker(this).hasStoragePermission())
            MediaLoader.loadMedia(this, this);
        else
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result means the request was cancelled. That case, or a denial, leaves
        // everything as it is, and nothing asks again.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            return;
        // After the camera grant, openCamera runs again, now finds the permission and starts
        // CameraActivity.
        if (requestCode == REQUEST_STORAGE)
            MediaLoader.loadMedia(this, this);
        else if (requestCode == REQUEST_CAMERA)
            openCamera(null);
    }

    /**
     * Takes a View so it fits a click handler's signature. The permission path calls it with null,
     * which it never reads.
     */
    public void openCamera(View view) {
        if (new PermissionChecker(this).hasCameraPermission())
            startActivity(new Intent(this, CameraActivity.class));
        else
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }

    @Override
    public void onMediaLoaded(List<MediaItem> media, List<Album> albums) {
        // The loader's lists replace the current ones, the starting album entry included.
        // showAlbums then relabels the spinner and refilters the grid.
        this.media = media;
        this.albums = albums;
        showAlbums();
    }

    @Override
    public void onNoMedia() {
        // Lets the grid show the empty view while shown stays empty. The lists themselves are left
        // unchanged.
        photoGrid.setEmptyView(findViewById(R.id.home_empty));
        showAlbums();
    }

    /**
     * Labels the albums "name (count)" and lists the chosen one again.
     */
    private void showAlbums() {
        albumAdapter.clear();
        for (Album album : albums)
            albumAdapter.add(album.getName() + " (" + album.getCount() + ")");
        albumAdapter.notifyDataSetChanged();
        // getSelectedItemPosition gives -1 when nothing is selected, and showAlbum treats that
        // like 0.
        showAlbum(albumSpinner.getSelectedItemPosition());
    }

    /**
     * Position 0 (or none) is every photo, another the photos of that album.
     */
    private void showAlbum(int position) {
        shown.clear();
        // Index 0 always means every photo, whatever that album is called. Any other index keeps
        // the items whose bucket name equals the album's, and TextUtils.equals also matches two
        // nulls. For albums [all, Camera, Screenshots], position 1 keeps only the Camera items.
        for (MediaItem item : media)
            if (position <= 0 || TextUtils.equals(item.getBucketName(), albums.get(position).getName()))
                shown.add(item);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        showAlbum(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent crop = new Intent(this, CropActivity.class);
        // The position comes from the grid, so it indexes shown, not media. The file path is
        // turned into a file Uri for CropActivity.
        crop.setData(Uri.fromFile(new File(shown.get(position).getPath())));
        startActivity(crop);
    }

    public static void notifyGallery(File file, MainActivity activity) {
        // Asks the media scanner to index the file so that galleries can see it. A null activity
        // makes this do nothing.
        if (activity != null)
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Puts a photo the app saved first in the list; callable from any thread.
     */
    public static void onImageSaved(final File file, final MainActivity activity) {
        if (activity == null)
            return;
        // media, albums and the adapters are used on the UI thread, so the change is posted there
        // rather than made on the caller's thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaItem item = new MediaItem();
                item.setPath(file.getPath());
                // The bucket is the file's parent folder name, which is the kind of name showAlbum
                // compares against album names.
                item.setBucketName(file.getParentFile().getName());
                activity.media.add(0, item);
                // Only album 0, the entry showAlbum treats as every photo, has its count raised.
                // showAlbums then relabels the spinner and refilters the grid.
                activity.albums.get(0).increment();
                activity.showAlbums();
            }
        });
    }

    @Override
    public String getTutorialVideoUrl() {
        // Each config value is read from a string resource on every call, and nothing is cached
        // here.
        return getString(R.string.home_tutorial_video_url);
    }

    @Override
    public String getUnlockMode() {
        return getString(R.string.home_unlock_mode);
    }

    @Override
    public String getShowAdFlag() {
        return getString(R.string.home_show_ad);
    }

    /**
     * The glitch types' fragment shaders, one method per type as GlitchEffect asks for them.
     */
    public String getFragmentShader1() {
        // Each method passes its own number n to GlitchShaders.get, which splits it into look =
        // (n-1) % 13 and variant = (n-1) / 13. Here n = 1 gives look 0 (channels pulled apart) and
        // variant 0, with S = 0.35, D = (1, 0) and no extra touch.
        return GlitchShaders.get(1);
    }

    /**
     * Types 2 to 13 keep variant 0 and step through the looks. Type 2 is look 1, rows shifted near
     * the touch point, and type 13 is look 12, the negative spot.
     */
    public String getFragmentShader2() {
        return GlitchShaders.get(2);
    }

    public String getFragmentShader3() {
        return GlitchShaders.get(3);
    }

    public String getFragmentShader4() {
        return GlitchShaders.get(4);
    }

    public String getFragmentShader5() {
        return GlitchShaders.get(5);
    }

    public String getFragmentShader6() {
        return GlitchShaders.get(6);
    }

    public String getFragmentShader7() {
        return GlitchShaders.get(7);
    }

    public String getFragmentShader8() {
        return GlitchShaders.get(8);
    }

    public String getFragmentShader9() {
        return GlitchShaders.get(9);
    }

    public String getFragmentShader10() {
        return GlitchShaders.get(10);
    }

    public String getFragmentShader11() {
        return GlitchShaders.get(11);
    }

    public String getFragmentShader12() {
        return GlitchShaders.get(12);
    }

    public String getFragmentShader13() {
        return GlitchShaders.get(13);
    }

    /**
     * Type 14 starts variant 1, since (14-1)/13 = 1. It is look 0 again, with S = (35+10)/100 =
     * 0.45 and D = (0, 1). Because the variant is odd, it also gets a red fringe offset along D.
     */
    public String getFragmentShader14() {
        return GlitchShaders.get(14);
    }

    public String getFragmentShader15() {
        return GlitchShaders.get(15);
    }

    public String getFragmentShader16() {
        return GlitchShaders.get(16);
    }

    public String getFragmentShader17() {
        return GlitchShaders.get(17);
    }

    public String getFragmentShader18() {
        return GlitchShaders.get(18);
    }

    public String getFragmentShader19() {
        return GlitchShaders.get(19);
    }

    public String getFragmentShader20() {
        return GlitchShaders.get(20);
    }

    public String getFragmentShader21() {
        return GlitchShaders.get(21);
    }

    public String getFragmentShader22() {
        return GlitchShaders.get(22);
    }

    public String getFragmentShader23() {
        return GlitchShaders.get(23);
    }

    public String getFragmentShader24() {
        return GlitchShaders.get(24);
    }

    public String getFragmentShader25() {
        return GlitchShaders.get(25);
    }

    public String getFragmentShader26() {
        return GlitchShaders.get(26);
    }

    /**
     * Type 27 starts variant 2: S = 0.55 and D = (1, 0). Since variant % 4 == 2, it adds grain
     * scaled by S.
     */
    public String getFragmentShader27() {
        return GlitchShaders.get(27);
    }

    public String getFragmentShader28() {
        return GlitchShaders.get(28);
    }

    public String getFragmentShader29() {
        return GlitchShaders.get(29);
    }

    public String getFragmentShader30() {
        return GlitchShaders.get(30);
    }

    public String getFragmentShader31() {
        return GlitchShaders.get(31);
    }

    public String getFragmentShader32() {
        return GlitchShaders.get(32);
    }

    public String getFragmentShader33() {
        return GlitchShaders.get(33);
    }

    public String getFragmentShader34() {
        return GlitchShaders.get(34);
    }

    public String getFragmentShader35() {
        return GlitchShaders.get(35);
    }

    public String getFragmentShader36() {
        return GlitchShaders.get(36);
    }

    public String getFragmentShader37() {
        return GlitchShaders.get(37);
    }

    public String getFragmentShader38() {
        return GlitchShaders.get(38);
    }

    public String getFragmentShader39() {
        return GlitchShaders.get(39);
    }

    /**
     * Type 40 starts variant 3: S = 0.65 with diagonal D = (0.7071, 0.7071), plus the red fringe
     * of odd variants.
     */
    public String getFragmentShader40() {
        return GlitchShaders.get(40);
    }

    public String getFragmentShader41() {
        return GlitchShaders.get(41);
    }

    public String getFragmentShader42() {
        return GlitchShaders.get(42);
    }

    public String getFragmentShader43() {
        return GlitchShaders.get(43);
    }

    public String getFragmentShader44() {
        return GlitchShaders.get(44);
    }

    public String getFragmentShader45() {
        return GlitchShaders.get(45);
    }

    public String getFragmentShader46() {
        return GlitchShaders.get(46);
    }

    public String getFragmentShader47() {
        return GlitchShaders.get(47);
    }

    public String getFragmentShader48() {
        return GlitchShaders.get(48);
    }

    public String getFragmentShader49() {
        return GlitchShaders.get(49);
    }

    public String getFragmentShader50() {
        return GlitchShaders.get(50);
    }

    public String getFragmentShader51() {
        return GlitchShaders.get(51);
    }

    public String getFragmentShader52() {
        return GlitchShaders.get(52);
    }

    /**
     * Type 53 starts variant 4: S = 0.75 and D = (0, 1). From here on, every type multiplies
     * alternating bands of rows by 0.85 as scanlines.
     */
    public String getFragmentShader53() {
        return GlitchShaders.get(53);
    }

    public String getFragmentShader54() {
        return GlitchShaders.get(54);
    }

    public String getFragmentShader55() {
        return GlitchShaders.get(55);
    }

    public String getFragmentShader56() {
        return GlitchShaders.get(56);
    }

    public String getFragmentShader57() {
        return GlitchShaders.get(57);
    }

    public String getFragmentShader58() {
        return GlitchShaders.get(58);
    }

    public String getFragmentShader59() {
        return GlitchShaders.get(59);
    }

    public String getFragmentShader60() {
        return GlitchShaders.get(60);
    }

    public String getFragmentShader61() {
        return GlitchShaders.get(61);
    }

    public String getFragmentShader62() {
        return GlitchShaders.get(62);
    }

    public String getFragmentShader63() {
        return GlitchShaders.get(63);
    }

    public String getFragmentShader64() {
        return GlitchShaders.get(64);
    }

    public String getFragmentShader65() {
        return GlitchShaders.get(65);
    }

    /**
     * Type 66 starts variant 5: S = 0.85 and D = (1, 0), with both the red fringe and the
     * scanlines.
     */
    public String getFragmentShader66() {
        return GlitchShaders.get(66);
    }

    public String getFragmentShader67() {
        return GlitchShaders.get(67);
    }

    public String getFragmentShader68() {
        return GlitchShaders.get(68);
    }

    public String getFragmentShader69() {
        return GlitchShaders.get(69);
    }

    public String getFragmentShader70() {
        return GlitchShaders.get(70);
    }

    public String getFragmentShader71() {
        return GlitchShaders.get(71);
    }

    public String getFragmentShader72() {
        return GlitchShaders.get(72);
    }

    public String getFragmentShader73() {
        return GlitchShaders.get(73);
    }

    public String getFragmentShader74() {
        return GlitchShaders.get(74);
    }

    public String getFragmentShader75() {
        return GlitchShaders.get(75);
    }

    public String getFragmentShader76() {
        return GlitchShaders.get(76);
    }

    public String getFragmentShader77() {
        return GlitchShaders.get(77);
    }

    public String getFragmentShader78() {
        return GlitchShaders.get(78);
    }

    /**
     * Type 79 starts variant 6: S = 0.95 and D = (-0.7071, 0.7071). It adds grain, since 6 % 4 ==
     * 2, as well as scanlines.
     */
    public String getFragmentShader79() {
        return GlitchShaders.get(79);
    }

    public String getFragmentShader80() {
        return GlitchShaders.get(80);
    }

    public String getFragmentShader81() {
        return GlitchShaders.get(81);
    }

    public String getFragmentShader82() {
        return GlitchShaders.get(82);
    }

    public String getFragmentShader83() {
        return GlitchShaders.get(83);
    }

    public String getFragmentShader84() {
        return GlitchShaders.get(84);
    }

    public String getFragmentShader85() {
        return GlitchShaders.get(85);
    }

    public String getFragmentShader86() {
        return GlitchShaders.get(86);
    }

    public String getFragmentShader87() {
        return GlitchShaders.get(87);
    }

    public String getFragmentShader88() {
        return GlitchShaders.get(88);
    }

    public String getFragmentShader89() {
        return GlitchShaders.get(89);
    }

    public String getFragmentShader90() {
        return GlitchShaders.get(90);
    }

    /**
     * The last type: (91-1) % 13 = 12 and (91-1) / 13 = 6, so this is the negative spot at the
     * strongest variant. The count 91 is 13 looks times 7 variants.
     */
    public String getFragmentShader91() {
        return GlitchShaders.get(91);
    }

    /**
     * The grid's cells: the shown photos' thumbnails.
     */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Object getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Recycled cells are reused, and only a missing one is inflated. The cast below relies
            // on that layout's root being an ImageView.
            if (view == null)
                view = getLayoutInflater().inflate(R.layout.home_photo_item, parent, false);
            // Picasso decodes the file off the main thread at 256x256, centre-cropped to fill the
            // square. Loading into a reused view replaces that view's earlier request.
            Picasso.with(MainActivity.this).load(new File(shown.get(position).getPath()))
                    .resize(THUMB_SIZE, THUMB_SIZE).centerCrop().into((ImageView) view);
            return view;
        }
    }
}
