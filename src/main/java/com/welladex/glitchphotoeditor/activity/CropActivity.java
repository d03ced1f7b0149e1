/*
 * Opens an image passed by intent, either as a STREAM extra or as data, and first copies Google
 * Photos content into an internal file. Loading waits for the first layout so that ImageLoadTask
 * can size the image to the view, capped by Config.maxHeight; onImageLoaded then fills editorImage
 * and the preview. A row of filter thumbnails comes from FilterPresets. The next button applies
 * the filter, may show an interstitial, and ends in openEditActivity, which writes
 * current_image_edit.jpg and places the result in the static imageSession before starting
 * EditActivity.
 */
package com.welladex.glitchphotoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.welladex.glitchphotoeditor.config.Settings;
import com.welladex.glitchphotoeditor.config.Config;
import com.welladex.glitchphotoeditor.media.BitmapFiles;
import com.welladex.glitchphotoeditor.imageprocess.BaseFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.BitmapProcessor;
import com.welladex.glitchphotoeditor.imageprocess.FilterPresets;
import com.welladex.glitchphotoeditor.imageprocess.ImageLoadListener;
import com.welladex.glitchphotoeditor.imageprocess.ImageLoadTask;
import com.welladex.glitchphotoeditor.imageprocess.EditorImage;
import com.welladex.glitchphotoeditor.imageprocess.CGLImage;
import com.glitchphotoeditor.welladex.glitch.photo.R;

import java.io.FileNotFoundException;

public class CropActivity extends BaseActivity implements ImageLoadListener {

    @BindView(R.id.ba)
    Button mBtnNext;

    @BindView(R.id.iy)
    LinearLayout filterList;

    @BindView(R.id.f9)
    ViewGroup loadingPanel;

    @BindView(R.id.jc)
    TextView mTvBack;

    /**
     * Settings singleton, read for purchased ad-removal SKUs and for the listener's show-ad flag.
     */
    private Settings billingManager;

    private InterstitialAd interstitialAd;

    /**
     * Static, so it outlives this activity; openEditActivity replaces it just before starting
     * EditActivity.
     */
    public static EditorImage imageSession;

    /**
     * Inflating with a root appends the row, so the last child is the new one. The thumbnail loads
     * from the item's file path with placeholder eb.
     */
    private void addFilterItem(LinearLayout layout, BaseFilterItem item) {
        getLayoutInflater().inflate(R.layout.b9, layout);
        View view = layout.getChildAt(layout.getChildCount() - 1);

        // Each item gets this activity as its controller and handles clicks on its own row.
        item.setController(this);
        item.itemView = view;
        view.setOnClickListener(item);

        Picasso.with(getApplicationContext())
                .load("file:" + item.imagePath)
                .placeholder(R.drawable.eb)
                .error(R.drawable.eb)
                .into((ImageView) view.findViewById(R.id.ix));
    }

    /**
     * The interstitial's listener shows it once loaded and continues to EditActivity on failure or
     * close.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdListener(new CropBackAdListener(this));
        interstitialAd.loadAd();
    }

    /**
     * Static accessor that lets CropBackAdListener reach the private interstitial.
     */
    static InterstitialAd getInterstitialAd(CropActivity activity) {
        return activity.interstitialAd;
    }

    private void showInterstitialAd() {
        // Only starts loading; the ad is shown by the listener's onAdLoaded.
        loadInterstitialAd();
    }

    @Override
    public void onProgress(float pct) {
    }

    @Override
    public void onTouchDown(float x, float y) {
    }

    @Override
    public void onImageLoaded(Uri originalUri, Bitmap bitmap, Uri outputUri, int orientation) {
        mCImageView.setScaleType(CGLImage.ScaleMode.CENTER_INSIDE);
        mCImageView.setClearColor(0.286f, 0.286f, 0.29f);
        mCImageView.touchListener = this;

        editorImage.setOriginalBitmap(bitmap);
        editorImage.setFilteredBitmap(bitmap);
        mImgvProcessedImage.setImageBitmap(bitmap);
        mCImageView.setVisibility(View.INVISIBLE);
        loadingPanel.setVisibility(View.GONE);

        editorImage.setUri(outputUri);
        editorImage.setRotation(orientation);
    }

    public boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        // A network that is still connecting counts as available; no active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onTouchMove(float x, float y) {
    }

    @Override
    public void onTouchUp(float x, float y) {
    }

    /**
     * The filter is applied first. Every branch opens EditActivity at once except the one where
     * ads are not purchased away, the flag is "1" and a network is present; that branch runs
     * showInterstitialAd, whose interstitial opens it.
     */
    public void goToFilters(View v) {
        applyFilter(v);

        if (!billingManager.isSkuAvailable("sku_remove_ads")
                && !billingManager.isSkuAvailable("sku_unlock_all")) {

            // A null listener, a flag other than "1" or no network each go directly to
            // EditActivity.
            if (billingManager.getListener() != null) {
                if (billingManager.getListener().getShowAdFlag().equals("1")) {
                    if (isNetworkAvailable(this)) {
                        // showInterstitialAd is kept on the UI thread.
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            runOnUiThread(
                                    new Runnable() {
                                        public void run() {
                                            showInterstitialAd();
                                        }
                                    });

                        } else {
                            showInterstitialAd();
                        }

                    } else {
                        openEditActivity();
                    }

                } else {
                    openEditActivity();
                }

            } else {
                openEditActivity();
            }
        } else {
            openEditActivity();
        }
    }

    @Override
    public void refreshPreview() {
        mCImageView.refresh();
    }

    /**
     * The photo as shown becomes a new session for EditActivity, with a file holding it at full
     * size: this screen's steps rendered on ImageLoadTask's output file.
     */
    public void openEditActivity() {
        Bitmap bitmap = editorImage.getFilteredBitmap();
        // Decodes the file at editorImage's URI, runs it through a BitmapProcessor built from
        // editorImage, and saves the output as current_image_edit.jpg. The session keeps the
        // displayed bitmap but points its URI at this file.
        BitmapFiles.saveBitmapToFile(this, BitmapProcessor.create(editorImage).process(
                BitmapFactory.decodeFile(editorImage.getUri().getPath()), false), "current_image_edit.jpg");
        imageSession = new EditorImage();
        imageSession.setOriginalBitmap(bitmap);
        imageSession.setFilteredBitmap(bitmap);
        imageSession.setUri(Uri.fromFile(getFileStreamPath("current_image_edit.jpg")));
        startActivity(new Intent(this, EditActivity.class));
    }

    public void onBackTransformation(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a4);
        ButterKnife.bind(this);

        System.gc();

        Bundle extras = getIntent().getExtras();
        Uri imageUri = null;

        // A STREAM extra takes precedence over the data URI, which is read when there is none.
        if (extras != null)
            imageUri = (Uri) extras.get(Intent.EXTRA_STREAM);
        if (imageUri == null)
            imageUri = getIntent().getData();

        // If no image, we can't do anything
        if (imageUri == null) {
            finish();
            return;
        }

        // Deal with images coming from Google Photos
        if (imageUri.toString().startsWith("content://com.google.android.apps.photos")) {
            try {
                BitmapFiles.copyStreamToFile(
                        this,
                        getContentResolver().openInputStream(imageUri),
                        "original_image_temp.jpg");

                imageUri = Uri.fromFile(getFileStreamPath("original_image_temp.jpg"));
            } catch (FileNotFoundException e) {
            }
        }

        // The same asset font is used for the next button and the back label.
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/UTM Avo.ttf");
        mBtnNext.setTypeface(fontFace);
        mTvBack.setTypeface(fontFace);
        // Loading waits for layout because the target size comes from the image view's dimensions.
        mCImageView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this, imageUri));

        // Initialise the editor image
        editorImage = new EditorImage();
        editorImage.setUri(imageUri);

        // One thumbnail row per preset, in list order.
        for (BaseFilterItem item : FilterPresets.items)
            addFilterItem(filterList, item);

        billingManager = Settings.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One-shot listener that carries the URI to load.
     */
    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final CropActivity activity;
        final Uri imageUri;

        GlobalLayoutListener(CropActivity activity, Uri imageUri) {
            this.activity = activity;
            this.imageUri = imageUri;
        }

        @Override
        public void onGlobalLayout() {
            int width = mCImageView.getWidth();
            int height = mCImageView.getHeight();
            // The longer side, capped at Config.maxHeight, is the load size. Example: a 1080×1600
            // view gives 1600 unless Config.maxHeight is smaller.
            int size = width > height ? width : height;

            if (size > Config.maxHeight)
                size = Config.maxHeight;

            new ImageLoadTask(activity, imageUri, "current_image_transformed_temp.png", size, activity).execute();
            // Removing itself stops later layout passes from starting more load tasks.
            mCImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
