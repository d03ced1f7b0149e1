/*
 * Runs the photo-editing screen: it takes the image session prepared by CropActivity, shows it in
 * a GL preview, and lets the user pick glitch filters from six groups, each with its own
 * horizontal list that is built the first time the group opens. Picking a group in the large menu
 * swaps to a compact bar and shows that group's list; picking a filter opens either its option
 * panel or, for a locked group, a trial panel that leads to the store or to rating the app. Undo,
 * redo, history and reset move the session's history, then re-render and cache the filtered
 * bitmap. Saving reloads the source at a larger size on a background task, reapplies the session,
 * adds a watermark unless its removal was bought, scales by output quality and hands the file to
 * the share screen. Output quality, watermark choice, rating and apply state persist in the
 * default SharedPreferences.
 */
package com.welladex.glitchphotoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.welladex.glitchphotoeditor.App;
import com.welladex.glitchphotoeditor.adapter.FilterAdapter;
import com.welladex.glitchphotoeditor.dialog.TwoButtonDialog;
import com.welladex.glitchphotoeditor.dialog.LoadingDialog;
import com.welladex.glitchphotoeditor.dialog.ConfirmDialog;
import com.welladex.glitchphotoeditor.dialog.BaseDialog.DialogClickListener;
import com.welladex.glitchphotoeditor.config.Settings;
import com.welladex.glitchphotoeditor.effect.EffectCatalog;
import com.welladex.glitchphotoeditor.effect.GlitchEffect;
import com.welladex.glitchphotoeditor.imageprocess.BaseFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.CGLImage;
import com.welladex.glitchphotoeditor.imageprocess.GlImageView;
import com.welladex.glitchphotoeditor.imageprocess.BitmapProcessor;
import com.welladex.glitchphotoeditor.media.BitmapFiles;
import com.welladex.glitchphotoeditor.ui.PreviewPagerAdapter;
import com.welladex.glitchphotoeditor.ui.UnlockListener;
import com.glitchphotoeditor.welladex.glitch.photo.R;

import glitch.photo.video.maker.activity.MainActivity;

import java.io.File;
import java.io.IOException;

public class EditActivity extends BaseActivity implements UnlockListener, ViewPager.OnPageChangeListener {

    /**
     * Created by showLoading and set back to null by hideLoading, so it is null whenever no
     * loading dialog is on screen.
     */
    private LoadingDialog loadingDialog;
    /**
     * Each adapter is built by selectItem the first time its group is opened and stays null until
     * then; every non-null adapter is refreshed after a filter is picked or cancelled.
     */
    private FilterAdapter filterAdapter1;
    private FilterAdapter filterAdapter2;
    private FilterAdapter filterAdapter3;
    private FilterAdapter filterAdapter4;
    private FilterAdapter filterAdapter5;
    private FilterAdapter filterAdapter6;
    /**
     * Always six entries, one per filter group G1 to G6, filled in onCreate in menu order.
     */
    private EditActivity.PackageItem[] packageItems;
    /**
     * The group whose compact menu entry is highlighted, or null while the large main menu is
     * showing.
     */
    private PackageItem selectedItem;
    private Typeface typeface;
    /**
     * True while the locked-group trial panel is open; onBackPressed uses it to close that panel
     * instead of asking to leave the editor.
     */
    private boolean trialPanelOpen;
    private Settings settings;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private PreviewPagerAdapter pagerAdapter;

    /**
     * 1 is low, 2 medium and 3 high; read from and written to "output_setting_pref".
     */
    private int outputQuality;
    /**
     * Mirrors "remove_watermark_pref"; onRemoveWatermark toggles it only when the
     * watermark-removal purchase is present.
     */
    private boolean removeWatermark = false;

    /**
     * Copy of the session's filtered bitmap taken when the editor opens; the reset action puts it
     * back.
     */
    private Bitmap originalBitmap;
    @BindView(R.id.tutorial_view)
    View mTutorialView;
    @BindView(R.id.tutorial_pager)
    ViewPager mTutorialPager;
    @BindView(R.id.tutorial_index)
    TextView mTvTutorialIndex;
    @BindView(R.id.tutorial_next)
    TextView mTvTutorialNext;
    @BindView(R.id.tutorial_skip)
    TextView mTvTutorialSkip;
    @BindView(R.id.tutorial_video)
    TextView mTvTutorialVideo;
    @BindView(R.id.guide_label)
    TextView mTvGuide;
    @BindView(R.id.show_guide)
    RelativeLayout mRlShowGuide;
    @BindView(R.id.close_setting)
    Button mBtnCloseSetting;
    @BindView(R.id.gl_image_view)
    GlImageView mCImageView;
    @BindView(R.id.content)
    RelativeLayout mRlContent;
    @BindView(R.id.option_panel)
    RelativeLayout mRlOption;
    @BindView(R.id.main_menu)
    LinearLayout mLlMainMenu;
    @BindView(R.id.compact_menu)
    RelativeLayout mRlMainMenu;
    @BindView(R.id.compact_menu_bar)
    LinearLayout mLlMainMenuSmall;
    @BindView(R.id.bottom_bar)
    RelativeLayout mRlBottomBar;
    @BindView(R.id.undo_icon)
    ImageView mImgvUndo;
    @BindView(R.id.redo_icon)
    ImageView mImgvRedo;
    @BindView(R.id.history_icon)
    ImageView mImgvHistory;
    @BindView(R.id.navigation)
    RelativeLayout mRlNavigation;
    @BindView(R.id.effect_area)
    FrameLayout mRlEffect;
    @BindView(R.id.root)
    RelativeLayout mRlRoot;

    @BindView(R.id.overlay_container)
    FrameLayout mFrOverlay;

    @BindView(R.id.selected_filter_name)
    TextView mTvSelectedFilterName;


    @BindView(R.id.f1)
    LinearLayout mLlOutputSetting1;
    @BindView(R.id.f2)
    LinearLayout mLlOutputSetting2;
    @BindView(R.id.f3)
    LinearLayout mLlOutputSetting3;
    @BindView(R.id.quality_icon_1)
    ImageView mImgvSettingQuality1;

    @BindView(R.id.quality_icon_2)
    ImageView mImgvSettingQuality2;

    @BindView(R.id.quality_icon_3)
    ImageView mImgvSettingQuality3;

    @BindView(R.id.watermark_icon)
    ImageView mImgvRemoveWatermark;

    @BindView(R.id.remove_watermark)
    RelativeLayout mRlRemoveWatermark;

    @BindView(R.id.undo_label)
    TextView mTvUndo;

    @BindView(R.id.redo_label)
    TextView mTvRedo;

    @BindView(R.id.history_label)
    TextView mTvHistory;

    @BindView(R.id.setting_panel)
    RelativeLayout mRlSetting;

    @BindView(R.id.start_over_label)
    TextView mTvStartOver;

    @BindView(R.id.reset_label)
    TextView mTvReset;

    @BindView(R.id.setting_label)
    TextView mTvSetting;

    @BindView(R.id.guide_try_label)
    TextView mTvGuideTry;

    @BindView(R.id.done_label)
    TextView mTvDone;


    @BindView(R.id.output_setting_label)
    TextView mTvOutputSetting;

    @BindView(R.id.output_setting_label_1)
    TextView mTvOutputSetting1;

    @BindView(R.id.output_setting_label_2)
    TextView mTvOutputSetting2;

    @BindView(R.id.output_setting_label_3)
    TextView mTvOutputSetting3;

    @BindView(R.id.remove_watermark_label)
    TextView mTvRemoveWatermark;



    @BindView(R.id.loading_panel)
    ViewGroup loadingPanel;

    @BindView(R.id.filter_list_1)
    RecyclerView mRcvFilterList1;

    @BindView(R.id.filter_list_2)
    RecyclerView mRcvFilterList2;

    @BindView(R.id.filter_list_3)
    RecyclerView mRcvFilterList3;

    @BindView(R.id.filter_list_4)
    RecyclerView mRcvFilterList4;

    @BindView(R.id.filter_list_5)
    RecyclerView mRcvFilterList5;

    @BindView(R.id.filter_list_6)
    RecyclerView mRcvFilterList6;


    @BindView(R.id.unlock_by_purchase)
    Button mBtnUnlockByPurchase;
    @BindView(R.id.unlock_by_star)
    Button mBtnUnlockByStar;

    @BindView(R.id.unlock_by)
    RelativeLayout mRlUnlockBy;

    @BindView(R.id.trial_close)
    Button mBtnTrialClose;

    @BindView(R.id.trial_purchase)
    Button mBtnTrialPurchase;

    @BindView(R.id.option_trial)
    RelativeLayout mRlOptionTrial;


    /**
     * One filter group in the menu. The name doubles as the key compared against filter groups and
     * store indices, the color tints the entry's strip, and the two view fields are filled when
     * the entries are inflated so selection can restyle them later.
     */
    public class PackageItem {
        public String name;
        public int color;
        public String imagePath;
        public View menuView;
        public View smallMenuView;

        public String getName() {
            return name;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getColor() {
            return color;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public String getImagePath() {
            return imagePath;
        }
    }


    /**
     * The dialog cannot be cancelled by the user, so the save flow must call hideLoading on every
     * exit path, success or failure.
     */
    private void showLoading(String message) {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    /**
     * Must follow showLoading: loadingDialog is null otherwise and the dismiss call would throw.
     */
    private void hideLoading() {
        loadingDialog.dismiss();
        loadingDialog = null;
    }

    /**
     * Only the positive button leaves the editor, through openMainActivity; cancel just closes the
     * dialog.
     */
    private void showCloseConfirm() {
        TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setTitle("CLOSE EDITOR?");
        dialog.setMessage("The photo is being edited now.\nAre you sure you want to cancel?");
        dialog.setNegativeButton("CANCEL", new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, int which, View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("OK", new DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, int which, View v) {
                dialog.dismiss();
                openMainActivity();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which resolves every @BindView field
        // from the inflated layout; all view access below depends on that binding.
        this.setContentView(R.layout.a5);
        ButterKnife.bind(this);

        // One typeface loaded from assets and reused for all labels and for the menu entries
        // inflated later.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/UTM Avo.ttf");

        prefs = PreferenceManager.getDefaultSharedPreferences(App.getContext());

        mTvGuideTry.setTypeface(typeface);
        mBtnTrialPurchase.setTypeface(typeface);
        mBtnTrialClose.setTypeface(typeface);

        mBtnUnlockByPurchase.setTypeface(typeface);
        mBtnUnlockByStar.setTypeface(typeface);


        mTvTutorialNext.setTypeface(typeface);
        mTvTutorialSkip.setTypeface(typeface);
        mTvTutorialIndex.setTypeface(typeface);
        mTvTutorialVideo.setTypeface(typeface);
        mTvStartOver.setTypeface(typeface);
        mTvReset.setTypeface(typeface);
        mTvSetting.setTypeface(typeface);

        mTvDone.setTypeface(typeface);

        mTvUndo.setTypeface(typeface);
        mTvRedo.setTypeface(typeface);
        mTvHistory.setTypeface(typeface);
        mTvSelectedFilterName.setTypeface(typeface);


        mTvOutputSetting.setTypeface(typeface);
        mTvOutputSetting1.setTypeface(typeface);
        mTvOutputSetting2.setTypeface(typeface);
        mTvOutputSetting3.setTypeface(typeface);
        mTvRemoveWatermark.setTypeface(typeface);
        mTvGuide.setTypeface(typeface);
        mBtnCloseSetting.setTypeface(typeface);

        // The pager must have its adapter before the index label below reads getCount.
        pagerAdapter = new PreviewPagerAdapter(this, this, getSupportFragmentManager());
        mTutorialPager.setAdapter(pagerAdapter);
        // Registering the activity lets onPageSelected keep the index label and next button in
        // step with swipes, not only with tutorialNext.
        mTutorialPager.addOnPageChangeListener(this);

        // Shows "1/N" at start, where N is the adapter's page count.
        mTvTutorialIndex.setText(String.format("%d/%d", mTutorialPager.getCurrentItem() + 1, pagerAdapter.getCount()));

        prefsEditor = prefs.edit();

        settings = Settings.getInstance();

        // The video link is hidden when there is no settings listener or its URL is empty, since
        // tutorialVideo reads that URL through the listener.
        if (settings.getListener() == null || settings.getListener().getTutorialVideoUrl().length() == 0) {
            mTvTutorialVideo.setVisibility(View.GONE);
        }

        // The session arrives through a static field on CropActivity, so that screen must have set
        // it before this one starts.
        editorImage = CropActivity.imageSession;

        mCImageView.setScaleType(CGLImage.ScaleMode.CENTER_INSIDE);
        mCImageView.setClearColor(0.96862745f , 0.96862745f , 0.96862745f );
        mCImageView.touchListener = this;
        // Hidden at first; its image size is set from the session's bitmap just below.
        mCImageView.setVisibility(View.INVISIBLE);

        Bitmap bmpProcessed = editorImage.getFilteredBitmap();
        // Bitmap.copy makes a separate bitmap, so later edits to the session's bitmap do not alter
        // the state that reset restores.
        originalBitmap = bmpProcessed.copy(bmpProcessed.getConfig(), bmpProcessed.isMutable());
        if (bmpProcessed != null) {
            mCImageView.setImageSize(bmpProcessed.getWidth(), bmpProcessed.getHeight());
        }

        // Each group list is a fixed-size horizontal strip set up once here; adapters are attached
        // later by selectItem.
        mRcvFilterList1.setHasFixedSize(true);
        mRcvFilterList1.setLayoutManager(new LinearLayoutManager(App.getContext(), LinearLayoutManager.HORIZONTAL, false));

        mRcvFilterList2.setHasFixedSize(true);
        mRcvFilterList2.setLayoutManager(new LinearLayoutManager(App.getContext(), LinearLayoutManager.HORIZONTAL, false));

        mRcvFilterList3.setHasFixedSize(true);
        mRcvFilterList3.setLayoutManager(new LinearLayoutManager(App.getContext(), LinearLayoutManager.HORIZONTAL, false));

        mRcvFilterList4.setHasFixedSize(true);
        mRcvFilterList4.setLayoutManager(new LinearLayoutManager(App.getContext(), LinearLayoutManager.HORIZONTAL, false));

        mRcvFilterList5.setHasFixedSize(true);
        mRcvFilterList5.setLayoutManager(new LinearLayoutManager(App.getContext(), LinearLayoutManager.HORIZONTAL, false));

        mRcvFilterList6.setHasFixedSize(true);
        mRcvFilterList6.setLayoutManager(new LinearLayoutManager(App.getContext(), LinearLayoutManager.HORIZONTAL, false));

        if (settings.isActiveAll()) {
            packageItems = new EditActivity.PackageItem[6];
        } else {
            packageItems = new EditActivity.PackageItem[6];
        }

        // The order here fixes menu order; the names "G1" to "G6" must match the group strings
        // that onFilterSelected and the store mapping compare against.
        EditActivity.PackageItem item1 = new EditActivity.PackageItem();
        item1.setName("G1");
        item1.setColor(getResources().getColor(R.color.a2));
        item1.setImagePath("///android_asset/menu/ic_package_1.png");
        packageItems[0] = item1;

        EditActivity.PackageItem item2 = new EditActivity.PackageItem();
        item2.setName("G2");
        item2.setColor(getResources().getColor(R.color.b2));
        item2.setImagePath("///android_asset/menu/ic_package_2.png");
        packageItems[1] = item2;

        EditActivity.PackageItem item3 = new EditActivity.PackageItem();
        item3.setName("G3");
        item3.setColor(getResources().getColor(R.color.a4));
        item3.setImagePath("///android_asset/menu/ic_package_3.png");
        packageItems[2] = item3;

        EditActivity.PackageItem item4 = new EditActivity.PackageItem();
        item4.setName("G4");
        item4.setColor(getResources().getColor(R.color.a0));
        item4.setImagePath("///android_asset/menu/ic_package_4.png");
        packageItems[3] = item4;

        EditActivity.PackageItem item5 = new EditActivity.PackageItem();
        item5.setName("G5");
        item5.setColor(getResources().getColor(R.color.a5));
        item5.setImagePath("///android_asset/menu/ic_package_5.png");
        packageItems[4] = item5;

        EditActivity.PackageItem item6 = new EditActivity.PackageItem();
        item6.setName("G6");
        item6.setColor(getResources().getColor(R.color.a3));
        item6.setImagePath("///android_asset/menu/ic_package_6.png");
        packageItems[5] = item6;

        // Each group gets one large entry and one compact entry; both stay in their containers,
        // and later only the container visibility changes.
        for (int i = 0; i < packageItems.length; i++) {
            addMenuItem(mLlMainMenu, packageItems[i]);
            addSmallMenuItem(mLlMainMenuSmall, packageItems[i]);
        }

        // Starts on the large menu with the compact bar, option panel and settings panel hidden.
        mRlMainMenu.setVisibility(View.GONE);
        mLlMainMenu.setVisibility(View.VISIBLE);
        mRlOption.setVisibility(View.GONE);


        mRlSetting.setVisibility(View.GONE);


        // The processed image view starts on the copy taken above.
        mImgvProcessedImage.setImageBitmap(originalBitmap);


        // Trial and unlock-choice panels start hidden; onFilterSelected opens them for locked
        // groups.
        mRlOptionTrial.setVisibility(View.GONE);
        mRlUnlockBy.setVisibility(View.GONE);

        trialPanelOpen = false;

        //outputSetting
        outputQuality = prefs.getInt("output_setting_pref", 2);
        // Applies the stored quality, medium (2) when nothing is stored, to the icons; the call
        // also writes the value back.
        updateOutputQualityIcons();

        // Defaults to false; updateWatermarkIcon writes the value back as well.
        removeWatermark = prefs.getBoolean("remove_watermark_pref", false);
        updateWatermarkIcon();
    }

    public void onBtnCloseSettingPanel(View v) {
        mRlSetting.setVisibility(View.GONE);
    }

    /**
     * Moves one page ahead; on the last page, where current + 1 equals the count, it closes the
     * tutorial instead.
     */
    public void tutorialNext(View v) {
        if (mTutorialPager.getCurrentItem() + 1 < pagerAdapter.getCount()) {
            mTutorialPager.setCurrentItem(mTutorialPager.getCurrentItem() + 1);
        } else {
            mTutorialView.setVisibility(View.GONE);
        }
    }

    /**
     * Fades the tutorial out over 300 ms; the listener sets it to GONE at the end, otherwise the
     * view would come back once the animation finished.
     */
    public void tutorialSkip(View v) {
        AlphaAnimation hide = new AlphaAnimation(1f, 0f);
        hide.setDuration(300);
        hide.setAnimationListener(new HideGuideAnimationListener(this));
        mTutorialView.startAnimation(hide);
    }

    /**
     * Tries to open the tutorial URL directly and, if no activity handles the view intent, retries
     * through a system chooser. It reads the URL through the settings listener, which onCreate
     * requires before it leaves this link visible.
     */
    public void tutorialVideo(View v) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getListener().getTutorialVideoUrl()));
        Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(settings.getListener().getTutorialVideoUrl()));
        try {
            this.startActivity(viewIntent);
        } catch (ActivityNotFoundException ex) {
            this.startActivity(Intent.createChooser(fallbackIntent, null));
        }
    }


    /**
     * Inflating with the container as root attaches the new entry, so it is the container's last
     * child; that view is kept in menuItem.menuView.
     */
    public void addMenuItem(LinearLayout container, PackageItem menuItem) {
        this.getLayoutInflater().inflate(R.layout.an, container);

        View child = container.getChildAt(container.getChildCount() - 1);
        menuItem.menuView = child;
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearSelection runs first so the previous highlight and its filter list are
                // reset before the new group is shown.
                clearSelection();
                EditActivity.this.selectItem(menuItem);
            }
        });

        // The icon is decoded from the item's asset path each time an entry is built.
        ImageView imgvFilterItem = child.findViewById(R.id.cp);
        imgvFilterItem.setImageBitmap(BitmapFiles.decodeBitmap(App.getContext(), menuItem.getImagePath()));


        TextView tvFilterItem = child.findViewById(R.id.cq);
        tvFilterItem.setText(menuItem.getName());
        tvFilterItem.setTypeface(typeface);

        View v = child.findViewById(R.id.b4);
        v.setBackgroundColor(menuItem.getColor());
    }

    /**
     * Same as addMenuItem but for the compact bar; it also tints a second strip and keeps the view
     * in smallMenuView for highlighting.
     */
    public void addSmallMenuItem(LinearLayout container, PackageItem menuItem) {
        this.getLayoutInflater().inflate(R.layout.b7, container);

        View child = container.getChildAt(container.getChildCount() - 1);
        menuItem.smallMenuView = child;
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item named "Store" only opens the store, so the current selection is left in
                // place.
                if (!menuItem.getName().equals("Store")) {
                    clearSelection();
                }

                EditActivity.this.selectItem(menuItem);
            }
        });

        ImageView imgvFilterItem = child.findViewById(R.id.cp);
        imgvFilterItem.setImageBitmap(BitmapFiles.decodeBitmap(App.getContext(), menuItem.getImagePath()));


        TextView tvFilterItem = child.findViewById(R.id.cq);
        tvFilterItem.setText(menuItem.getName());
        tvFilterItem.setTypeface(typeface);

        View v = child.findViewById(R.id.b4);
        v.setBackgroundColor(menuItem.getColor());

        v = child.findViewById(R.id.b6);
        v.setBackgroundColor(menuItem.getColor());
    }

    /**
     * Switches from the large menu to the compact bar, highlights the item's compact entry and
     * shows its group's filter list. An item named "Store" opens the store at index 0 and changes
     * nothing else.
     */
    public void selectItem(PackageItem item) {
        if (item.getName().equals("Store")) {
            openStore(0);
            return;
        }

        mRlMainMenu.setVisibility(View.VISIBLE);
        mLlMainMenu.setVisibility(View.GONE);

        // The compact entry is the one highlighted because the compact bar is what stays visible
        // after a choice: full alpha, label and strip shown.
        View menuView = item.smallMenuView;
        ImageView imgvFilterItem = menuView.findViewById(R.id.cp);
        imgvFilterItem.setAlpha(1f);


        TextView tvFilterItem = menuView.findViewById(R.id.cq);
        tvFilterItem.setVisibility(View.VISIBLE);

        View v = menuView.findViewById(R.id.b4);
        v.setVisibility(View.VISIBLE);

        // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so weight 1 lets the
        // selected entry take the bar's spare width; clearSelection restores plain wrap-content
        // params.
        menuView.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.MATCH_PARENT, 1f));


        // When the same group is chosen again, the existing reference is kept.
        if (selectedItem == null || !selectedItem.getName().equals(item.getName())) {
            selectedItem = item;
        }

        // A group's adapter is built and attached only on first open and reused afterwards;
        // clearSelection has hidden all lists, so only this one ends up visible.
        if (item.getName().equals("G1")) {
            if (filterAdapter1 == null) {
                filterAdapter1 = new FilterAdapter(this, EffectCatalog.GROUP_1);
                mRcvFilterList1.setAdapter(filterAdapter1);
            }
            mRcvFilterList1.setVisibility(View.VISIBLE);

        } else if (item.getName().equals("G2")) {
            if (filterAdapter2 == null) {
                filterAdapter2 = new FilterAdapter(this, EffectCatalog.GROUP_2);
                mRcvFilterList2.setAdapter(filterAdapter2);
            }
            mRcvFilterList2.setVisibility(View.VISIBLE);
        } else if (item.getName().equals("G3")) {
            if (filterAdapter3 == null) {
                filterAdapter3 = new FilterAdapter(this, EffectCatalog.GROUP_3);
                mRcvFilterList3.setAdapter(filterAdapter3);
            }
            mRcvFilterList3.setVisibility(View.VISIBLE);
        } else if (item.getName().equals("G4")) {
            if (filterAdapter4 == null) {
                filterAdapter4 = new FilterAdapter(this, EffectCatalog.GROUP_4);
                mRcvFilterList4.setAdapter(filterAdapter4);
            }
            mRcvFilterList4.setVisibility(View.VISIBLE);
        } else if (item.getName().equals("G5")) {
            if (filterAdapter5 == null) {
                filterAdapter5 = new FilterAdapter(this, EffectCatalog.GROUP_5);
                mRcvFilterList5.setAdapter(filterAdapter5);
            }
            mRcvFilterList5.setVisibility(View.VISIBLE);

        } else if (item.getName().equals("G6")) {
            if (filterAdapter6 == null) {
                filterAdapter6 = new FilterAdapter(this, EffectCatalog.GROUP_6);
                mRcvFilterList6.setAdapter(filterAdapter6);
            }
            mRcvFilterList6.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any filter in progress, drops the selection and returns to the large menu with the
     * option panel hidden.
     */
    public void onBackToMainMenu(View v) {
        onCancelBtn(null);

        clearSelection();

        selectedItem = null;

        mRlMainMenu.setVisibility(View.GONE);
        mLlMainMenu.setVisibility(View.VISIBLE);

        mRlOption.setVisibility(View.GONE);
    }

    /**
     * With a selection, only that item's compact entry is dimmed to 30% alpha, its label and strip
     * are hidden and the selection is cleared; with none, all six entries are dimmed. In both
     * cases every filter list is hidden.
     */
    public void clearSelection() {
        if (selectedItem != null) {
            if (selectedItem.smallMenuView != null) {
                View menuView = selectedItem.smallMenuView;
                ImageView imgvFilterItem = menuView.findViewById(R.id.cp);
                imgvFilterItem.setAlpha(0.3f);

                TextView tvFilterItem = menuView.findViewById(R.id.cq);
                tvFilterItem.setVisibility(View.GONE);

                View v = menuView.findViewById(R.id.b4);
                v.setVisibility(View.GONE);

                menuView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

                selectedItem = null;
            }
        } else {
            // This branch also runs on the first selection, when nothing is highlighted yet, so
            // every entry starts dimmed.
            for (int i = 0; i < packageItems.length; i++) {
                EditActivity.PackageItem item = packageItems[i];

                View menuView = item.smallMenuView;
                ImageView imgvFilterItem = menuView.findViewById(R.id.cp);
                imgvFilterItem.setAlpha(0.3f);

                TextView tvFilterItem = menuView.findViewById(R.id.cq);
                tvFilterItem.setVisibility(View.GONE);

                View v = menuView.findViewById(R.id.b4);
                v.setVisibility(View.GONE);

                menuView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        mRcvFilterList1.setVisibility(View.GONE);
        mRcvFilterList2.setVisibility(View.GONE);
        mRcvFilterList3.setVisibility(View.GONE);
        mRcvFilterList4.setVisibility(View.GONE);
        mRcvFilterList5.setVisibility(View.GONE);
        mRcvFilterList6.setVisibility(View.GONE);
    }

    /**
     * Redo lights up only when history can redo and no filter is being edited; undo and history
     * light up together under the same rule with canUndo. Otherwise the greyed icons and text
     * color are used.
     */
    @Override
    protected void updateHistoryButtons() {
        super.updateHistoryButtons();

        // Editing means a filter is selected and reports isEditing; undo, redo and history are all
        // blocked in that state.
        boolean notEditing = !(currentFilter != null && currentFilter.isEditing());

        if (editorImage.getHistory().canRedo() && notEditing) {
            mImgvRedo.setImageDrawable(getResources().getDrawable(R.drawable.e2));
            mTvRedo.setTextColor(getResources().getColor(R.color.cr));
        } else {
            mImgvRedo.setImageDrawable(getResources().getDrawable(R.drawable.e1));
            mTvRedo.setTextColor(getResources().getColor(R.color.au));
        }

        if (editorImage.getHistory().canUndo() && notEditing) {
            mImgvUndo.setImageDrawable(getResources().getDrawable(R.drawable.ed));
            mImgvHistory.setImageDrawable(getResources().getDrawable(R.drawable.dt));
            mTvUndo.setTextColor(getResources().getColor(R.color.cr));
            mTvHistory.setTextColor(getResources().getColor(R.color.cr));
        } else {
            mImgvUndo.setImageDrawable(getResources().getDrawable(R.drawable.ec));
            mImgvHistory.setImageDrawable(getResources().getDrawable(R.drawable.ds));
            mTvUndo.setTextColor(getResources().getColor(R.color.au));
            mTvHistory.setTextColor(getResources().getColor(R.color.au));
        }
    }

    /**
     * Dispatches the bottom navigation by view id: one asks before closing, one shows the loading
     * dialog and starts SaveImageTask, one opens the settings panel, and one asks before
     * resetting.
     */
    public void onNavMenu(View v) {
        ConfirmDialog resetDialog;
        switch (v.getId()) {
            case R.id.ex:
                showCloseConfirm();
                break;
            case R.id.es:
                // This dialog is dismissed by openShare on success or by the task's failure
                // branches.
                showLoading("Saving... Please wait!");
                new EditActivity.SaveImageTask(this).execute();
                break;
            case R.id.f6:
                mRlSetting.setVisibility(View.VISIBLE);
                break;
            case R.id.f5:
                resetDialog = new ConfirmDialog(this);
                resetDialog.setTitle("RESET PHOTO");
                resetDialog.setMessage("Do you want to reset the photo?");
                resetDialog.setNegativeButton("CANCEL", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, View v) {
                        dialog.dismiss();
                    }
                });
                resetDialog.setPositiveButton("RESET", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which, View v) {
                        // Clearing history and restoring the bitmap captured in onCreate returns
                        // the session to where this editor started; updateHistoryButtons then
                        // greys undo, redo and history.
                        editorImage.getHistory().clear();
                        editorImage.setFilteredBitmap(originalBitmap);
                        mImgvProcessedImage.setImageBitmap(originalBitmap);

                        updateHistoryButtons();
                        dialog.dismiss();
                    }
                });
                resetDialog.show();
                break;

            default:
                break;
        }
    }

    /**
     * Stores "apply_flag_pref" as true before the base class applies the filter, then returns from
     * the option panel to the navigation bar.
     */
    @Override
    public void applyFilter(View v) {
        // commit writes synchronously, so the flag is stored before the base class runs.
        prefsEditor.putBoolean("apply_flag_pref", true);
        prefsEditor.commit();

        mRlNavigation.setVisibility(View.VISIBLE);
        mRlOption.setVisibility(View.GONE);

        super.applyFilter(v);
    }

    /**
     * The counterpart of applyFilter: stores false, brings back the navigation bar, deselects the
     * filter through the base class and refreshes every built adapter so no item stays marked.
     */
    public void onCancelBtn(View v) {
        prefsEditor.putBoolean("apply_flag_pref", false);
        prefsEditor.commit();

        mRlNavigation.setVisibility(View.VISIBLE);
        mRlOption.setVisibility(View.GONE);

        super.deselectFilter(v);

        mTvSelectedFilterName.setText("");

        if (filterAdapter1 != null) {
            filterAdapter1.notifyDataSetChanged();
        }

        if (filterAdapter2 != null) {
            filterAdapter2.notifyDataSetChanged();
        }
        if (filterAdapter3 != null) {
            filterAdapter3.notifyDataSetChanged();
        }
        if (filterAdapter4 != null) {
            filterAdapter4.notifyDataSetChanged();
        }

        if (filterAdapter5 != null) {
            filterAdapter5.notifyDataSetChanged();
        }

        if (filterAdapter6 != null) {
            filterAdapter6.notifyDataSetChanged();
        }
    }

    /**
     * Closing the trial panel also cancels the filter that opened it, so a locked filter is not
     * left selected.
     */
    public void onBtnCloseTrialPanel(View v) {
        trialPanelOpen = false;
        mRlOptionTrial.setVisibility(View.GONE);
        onCancelBtn(v);
    }

    /**
     * Maps the selected group to its store index, G2 to 1 up to G6 to 5; G1 opens nothing. The
     * trial panel closes in every case, and selectedItem must be set when this runs.
     */
    public void onBtnPurchaseTrial(View v) {
        if (selectedItem.getName().equals("G2")) {
            openStore(1);
        } else if (selectedItem.getName().equals("G3")) {
            openStore(2);
        } else if (selectedItem.getName().equals("G4")) {
            openStore(3);
        } else if (selectedItem.getName().equals("G5")) {
            openStore(4);
        } else if (selectedItem.getName().equals("G6")) {
            openStore(5);
        }

        onBtnCloseTrialPanel(null);
    }

    public void onBtnUnlockByStar(View v) {
        rateAndUnlock();
        onBtnCloseTrialPanel(null);
    }

    /**
     * Opens the app's store page with the market scheme and falls back to the web page when no app
     * handles it. It then stores "rating_pref" as 1, which makes onFilterSelected stop offering
     * this choice, and sets the unlock flag for the selected group as soon as the page is
     * launched.
     */
    private void rateAndUnlock() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        prefsEditor.putInt("rating_pref", 1);
        prefsEditor.commit();

        if (selectedItem.getName().equals("G2")) {
            settings.putFlag("sku_unlock_p2", true);
        } else if (selectedItem.getName().equals("G3")) {
            settings.putFlag("sku_unlock_p3", true);
        } else if (selectedItem.getName().equals("G4")) {
            settings.putFlag("sku_unlock_p4", true);
        } else if (selectedItem.getName().equals("G5")) {
            settings.putFlag("sku_unlock_p5", true);
        } else if (selectedItem.getName().equals("G6")) {
            settings.putFlag("sku_unlock_p6", true);
        }
    }

    /**
     * Decides whether the filter's group is locked, shows either the trial panel or the option
     * panel, hands the filter to the base class, then refreshes the lists and the preview.
     */
    @Override
    public void onFilterSelected(BaseFilterItem filterItem) {
        // Locked means that not everything is active, the group is G2 to G6, and that group's sku
        // is not available. Example: a "G3" filter without "sku_unlock_p3" gives true; any "G1"
        // filter gives false.
        boolean needTrial = settings.isActiveAll() ? false
                : (filterItem.getGroup().equals("G2") ? !settings.isSkuAvailable("sku_unlock_p2") :

                (filterItem.getGroup().equals("G3") ? !settings.isSkuAvailable("sku_unlock_p3") :
                        (filterItem.getGroup().equals("G4") ? !settings.isSkuAvailable("sku_unlock_p4") :
                                (filterItem.getGroup().equals("G5") ? !settings.isSkuAvailable("sku_unlock_p5") :
                                        (filterItem.getGroup().equals("G6") ? !settings.isSkuAvailable("sku_unlock_p6") : false)))));

        if (needTrial) {
            trialPanelOpen = true;
            mRlNavigation.setVisibility(View.GONE);
            mRlOption.setVisibility(View.VISIBLE);
            mRlOptionTrial.setVisibility(View.VISIBLE);
            // Both buttons name the locked group, for example "Unlock package G4".
            mBtnTrialPurchase.setText("Unlock package " + filterItem.getGroup());
            mBtnUnlockByPurchase.setText("Buy package " + filterItem.getGroup());

            // Before the app has been rated, unlock mode "1" offers the rate-or-buy choice instead
            // of the single purchase button; once rated, only the purchase button shows. With no
            // settings listener, the previous visibility is kept.
            if (prefs.getInt("rating_pref", 0) == 0) {//not rated yet
                if (settings.getListener() != null) {
                    if (settings.getListener().getUnlockMode().equals("1")) {
                        mRlUnlockBy.setVisibility(View.VISIBLE);
                        mBtnTrialPurchase.setVisibility(View.GONE);
                    } else {
                        mRlUnlockBy.setVisibility(View.GONE);
                        mBtnTrialPurchase.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                mRlUnlockBy.setVisibility(View.GONE);
                mBtnTrialPurchase.setVisibility(View.VISIBLE);
            }

        } else {
            // For an unlocked filter these stored keys are removed, so nothing stored under them
            // for an earlier filter carries over.
            prefsEditor.remove("apply_flag_pref");
            prefsEditor.remove("rtx_pref");
            prefsEditor.remove("rty_pref");
            prefsEditor.remove("time_pref");
            prefsEditor.commit();

            mRlNavigation.setVisibility(View.GONE);
            mRlOption.setVisibility(View.VISIBLE);
            mRlOptionTrial.setVisibility(View.GONE);
        }

        // currentFilter is read only after the base class has handled the selection.
        super.onFilterSelected(filterItem);

        mTvSelectedFilterName.setText(currentFilter.getName());

        if (filterAdapter1 != null) {
            filterAdapter1.notifyDataSetChanged();
        }

        if (filterAdapter2 != null) {
            filterAdapter2.notifyDataSetChanged();
        }
        if (filterAdapter3 != null) {
            filterAdapter3.notifyDataSetChanged();
        }

        if (filterAdapter4 != null) {
            filterAdapter4.notifyDataSetChanged();
        }

        if (filterAdapter5 != null) {
            filterAdapter5.notifyDataSetChanged();
        }

        if (filterAdapter6 != null) {
            filterAdapter6.notifyDataSetChanged();
        }

        // If the item's list view is bound, its overlay and the inline controls are shown.
        if (filterItem.itemView != null) {
            FrameLayout overlay = filterItem.itemView.findViewById(R.id.b5);
            overlay.setVisibility(View.VISIBLE);
            inlineControlsLayout.setVisibility(View.VISIBLE);
        }

        // Redraws so the GL preview shows the new filter at once.
        refreshPreview();
    }


    /**
     * Ignored while a filter is being edited. After moving back one step, the whole session is
     * re-rendered, shown, and cached as the session's filtered bitmap so later steps start from
     * it.
     */
    public void onBtnUndo(View v) {
        boolean notEditing = !(currentFilter != null && currentFilter.isEditing());
        if (notEditing) {
            editorImage.getHistory().undo();
            updateHistoryButtons();

            //Show the final result
            Bitmap result = BitmapProcessor.create(editorImage).render();
            mImgvProcessedImage.setImageBitmap(result);

            //Cache result
            editorImage.setFilteredBitmap(result);
        }
    }

    /**
     * Same as onBtnUndo, moving one step forward.
     */
    public void onBtnRedo(View v) {
        boolean notEditing = !(currentFilter != null && currentFilter.isEditing());
        if(notEditing) {
            editorImage.getHistory().redo();
            updateHistoryButtons();

            //Show the final result
            Bitmap result = BitmapProcessor.create(editorImage).render();
            mImgvProcessedImage.setImageBitmap(result);

            //Cache result
            editorImage.setFilteredBitmap(result);
        }
    }

    /**
     * Low and medium are always allowed; any other id needs the "sku_unlock_res" purchase, and
     * without it the store opens at index 6 and the quality stays as it was.
     */
    public void onOutputSetting(View v) {
        if (v.getId() == R.id.f1) {//low
            outputQuality = 1;
            updateOutputQualityIcons();
        } else if (v.getId() == R.id.f2) {//medium
            outputQuality = 2;
        } else {
            // Any view other than the low and medium ones reaches this check.
            if (!settings.isSkuAvailable("sku_unlock_res")) {
                openStore(6);
                return;
            }

            if (v.getId() == R.id.f3) {
                outputQuality = 3;
            }
        }

        updateOutputQualityIcons();
    }

    /**
     * Marks the icon for the current quality and persists the value; a value outside 1 to 3 leaves
     * the icons untouched but is still saved.
     */
    public void updateOutputQualityIcons() {

        if (outputQuality == 1) {//low
            mImgvSettingQuality1.setImageDrawable(getResources().getDrawable(R.drawable.dz));
            mImgvSettingQuality2.setImageDrawable(getResources().getDrawable(R.drawable.e0));
            mImgvSettingQuality3.setImageDrawable(getResources().getDrawable(R.drawable.e0));
        } else if (outputQuality == 2) {//medium
            mImgvSettingQuality1.setImageDrawable(getResources().getDrawable(R.drawable.e0));
            mImgvSettingQuality2.setImageDrawable(getResources().getDrawable(R.drawable.dz));
            mImgvSettingQuality3.setImageDrawable(getResources().getDrawable(R.drawable.e0));
        } else if (outputQuality == 3) {//high
            mImgvSettingQuality1.setImageDrawable(getResources().getDrawable(R.drawable.e0));
            mImgvSettingQuality2.setImageDrawable(getResources().getDrawable(R.drawable.e0));
            mImgvSettingQuality3.setImageDrawable(getResources().getDrawable(R.drawable.dz));
        }

        prefsEditor.putInt("output_setting_pref", outputQuality);
        prefsEditor.commit();
    }

    /**
     * Without the "sku_remove_wm" purchase, a tap opens the store at index 7 instead of toggling.
     */
    public void onRemoveWatermark(View v) {
        if (settings.isSkuAvailable("sku_remove_wm")) {
            removeWatermark = !removeWatermark;
            updateWatermarkIcon();
        } else {
            openStore(7);
        }
    }

    /**
     * Also persists the flag, so the stored value follows every change.
     */
    public void updateWatermarkIcon() {
        if (removeWatermark) {
            mImgvRemoveWatermark.setImageDrawable(getResources().getDrawable(R.drawable.dd));
        } else {
            mImgvRemoveWatermark.setImageDrawable(getResources().getDrawable(R.drawable.df));
        }

        prefsEditor.putBoolean("remove_watermark_pref", removeWatermark);
        prefsEditor.commit();
    }

    /**
     * Always rewinds to the first page, then toggles the tutorial, closing the settings panel when
     * it shows the tutorial.
     */
    public void onShowGuide(View v) {
        mTutorialPager.setCurrentItem(0);

        if (mTutorialView.getVisibility() == View.GONE) {
            mTutorialView.setVisibility(View.VISIBLE);
            mRlSetting.setVisibility(View.GONE);
        } else {
            mTutorialView.setVisibility(View.GONE);
        }

    }

    /**
     * Store indices used here: 0 from a "Store" item, 1 to 5 for G2 to G6, 6 for output
     * resolution, 7 for watermark removal.
     */
    public void openStore(int activeItem) {
        Intent transactionActivity = new Intent(this, StoreActivity.class);
        transactionActivity.putExtra("store_active_item", activeItem);
        startActivity(transactionActivity);
    }

    public void openMainActivity() {
        Intent mainActivity = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, CLEAR_TOP finishes everything above it, this
        // editor included.
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainActivity);
    }
    /**
     * Opens the history screen for the session's image with request code 1, which onActivityResult
     * matches; ignored while a filter is being edited.
     */
    public void onBtnHistory(View v) {
        boolean notEditing = !(currentFilter != null && currentFilter.isEditing());
        if(notEditing) {
            Intent historyActivity = new Intent(this, HistoryActivity.class);
            historyActivity.setData(editorImage.getUri());
            startActivityForResult(historyActivity, 1);
        }
    }

    /**
     * The history screen's choice: the session goes back to that many applied steps.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A missing extra falls back to position 0.
            editorImage.getHistory().setPosition(data.getIntExtra("history_position", 0));
            Bitmap result = BitmapProcessor.create(editorImage).render();
            mImgvProcessedImage.setImageBitmap(result);
            editorImage.setFilteredBitmap(result);
            updateHistoryButtons();
        }
    }

    @Override
    public void onBackPressed() {
        if (trialPanelOpen) {
            onBtnCloseTrialPanel(null);
        } else {
            showCloseConfirm();
        }
    }

    @Override
    public void onUnlock() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateTutorialControls();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The index text is 1-based, so current page 2 reads "3/N"; on page index 5 the button reads
     * "DONE " and loses its arrow, since a resource id of 0 means no drawable.
     */
    private void updateTutorialControls() {
        boolean done = mTutorialPager.getCurrentItem() == 5;
        mTvTutorialIndex.setText(String.format("%d/%d", mTutorialPager.getCurrentItem() + 1, pagerAdapter.getCount()));
        mTvTutorialNext.setText(done ? "DONE " : "NEXT ");
        mTvTutorialNext.setCompoundDrawablesWithIntrinsicBounds(0, 0, done ? 0 : R.drawable.fp, 0);
    }



    /**
     * Each of these ad callbacks only shows a short toast naming the event.
     */
    public void onAdClosed() {
        Toast.makeText(this, "onRewardedVideoAdClosed", Toast.LENGTH_SHORT).show();
    }


    public void onAdCompleted() {
        Toast.makeText(this, "onRewardedVideoCompleted", Toast.LENGTH_SHORT).show();
    }


    public void onAdLoaded() {
        Toast.makeText(this, "onRewardedVideoAdLoaded", Toast.LENGTH_SHORT).show();
    }


    public void onAdOpened() {
        Toast.makeText(this, "onRewardedVideoAdOpened", Toast.LENGTH_SHORT).show();
    }


    public void onAdStarted() {
        Toast.makeText(this, "onRewardedVideoStarted", Toast.LENGTH_SHORT).show();
    }


    public void onAdLeftApplication() {
        Toast.makeText(this, "onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show();
    }


    public void onAdFailedToLoad(int errorCode) {
        Toast.makeText(this, "onRewardedVideoAdFailedToLoad", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScale(float factor) {


    }

    @Override
    public void onTouchDown(float x, float y) {

        // The cast assumes the current filter is a GlitchEffect; any other type throws
        // ClassCastException. The preview redraws even with no filter.
        if (currentFilter != null) {
            ((GlitchEffect) currentFilter).setTouch(x, y);
        }
        refreshPreview();
    }

    @Override
    public void onTouchMove(float x, float y) {
        if (currentFilter != null) {
            ((GlitchEffect) currentFilter).setTouch(x, y);
        }
        refreshPreview();
    }

    @Override
    public void onTouchUp(float x, float y) {

        if (currentFilter != null) {
            ((GlitchEffect) currentFilter).setTouch(x, y);
        }
        refreshPreview();
    }

    /**
     * Redraws the GL preview; filter selection and every touch handler go through here.
     */
    @Override
    public void refreshPreview() {
        mCImageView.refresh();
    }

    /**
     * Called from SaveImageTask on success: it dismisses the loading dialog, tells the gallery
     * about the file and opens the share screen with its path.
     */
    public void openShare(File sharePath) {
        hideLoading();

        MainActivity.notifyGallery(sharePath, MainActivity.getInstance());

        Intent shareActivity = new Intent(MainActivity.getInstance(), ShareActivity.class);
        shareActivity.putExtra("share_path", sharePath.getPath());
        shareActivity.putExtra("parent_activity", "0");
        startActivity(shareActivity);
    }


    /**
     * Saves the edit at a larger size: it reloads the source image, reapplies the session,
     * optionally watermarks and scales the result, writes it to the gallery, then opens sharing.
     */
    private class SaveImageTask extends AsyncTask<Void, Integer, Uri> {
        private Activity activity;
        private int maxSize;
        private Bitmap sourceBitmap;

        public SaveImageTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background work; it bounds both sides of the
            // reloaded image.
            maxSize = BitmapProcessor.getMaxSize();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * Picasso's get() loads synchronously, which is why it runs here off the main thread.
         * centerInside with onlyScaleDown fits the image inside maxSize by maxSize, keeping its
         * aspect ratio and never enlarging it; the session's rotation is applied when it is
         * non-zero.
         */
        @Override
        protected Uri doInBackground(Void... nothing) {
            System.gc();

            try {
                int destRotate = editorImage.getRotation();

                if (destRotate != 0) {
                    sourceBitmap = Picasso.with(activity)
                            .load(editorImage.getUri())
                            .resize(maxSize, maxSize)
                            .centerInside()
                            .onlyScaleDown()
                            .rotate(destRotate)
                            .get();
                } else {
                    sourceBitmap = Picasso.with(activity)
                            .load(editorImage.getUri())
                            .resize(maxSize, maxSize)
                            .centerInside()
                            .onlyScaleDown()
                            .get();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // The returned Uri is always null; onPostExecute judges success by sourceBitmap
            // instead, which stays null after an IOException.
            return null;
        }

        @Override
        protected void onPostExecute(Uri result) {
            // Covers the IOException path and any load that produced no bitmap.
            if (sourceBitmap == null) {
                hideLoading();
                Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // The render size is the larger side of the reloaded image, so the session is
            // reapplied at that resolution rather than the preview's.
            Bitmap processedImg = BitmapProcessor.create(editorImage, Math.max(sourceBitmap.getWidth(),
                    sourceBitmap.getHeight())).process(sourceBitmap, true);

            // Drops the reference early so the source can be collected.
            sourceBitmap = null;

            // The watermark is drawn whenever the "sku_remove_wm" purchase is absent; inScaled
            // false keeps the resource at its stored pixel size.
            if (!settings.isSkuAvailable("sku_remove_wm")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;

                Bitmap wm_source = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.fr, options);


                Canvas canvas = new Canvas(processedImg);

                Matrix matrix = new Matrix();
                // Scales the mark to a third of the image width. Example: a 1500 px wide image and
                // a 250 px mark give 1500 / 3 / 250 = 2.0, a 500 px wide mark.
                Float scale = processedImg.getWidth() / 3.0f / wm_source.getWidth();
                matrix.postScale(scale, scale);

                // The scaled copy exists before the source is recycled, so the source is no longer
                // needed after this.
                Bitmap wm = Bitmap.createBitmap(wm_source, 0, 0, wm_source.getWidth(), wm_source.getHeight(), matrix, false);

                wm_source.recycle();
                matrix = new Matrix();
                // These offsets put the mark's bottom-right corner on the image's bottom-right
                // corner.
                int xOffset = 0 + processedImg.getWidth() - wm.getWidth();
                int yOffset = 0 + processedImg.getHeight() - wm.getHeight();
                matrix.setTranslate(xOffset, yOffset);

                Paint paint = new Paint();
                paint.setFilterBitmap(true);

                // Bitmap filtering on the paint smooths the mark when it is drawn.
                canvas.drawBitmap(wm, matrix, paint);

                wm.recycle();
            }


            // The scale depends on the longest side and the quality. Example: 1000 x 800 at low
            // gives 0.6, so 600 x 480, and at medium 0.8. Below 720 px, from 1920 px up, and at
            // high quality the scale stays 1.0.
            float scale = 1.0f;

            if (Math.max(processedImg.getWidth(), processedImg.getHeight()) < 720) {
                scale = 1.0f;
            } else if (Math.max(processedImg.getWidth(), processedImg.getHeight()) < 1280) {
                //low - 60%
                if (outputQuality == 1) {
                    scale = 0.6f;
                }
                //medium - 80%
                if (outputQuality == 2) {
                    scale = 0.8f;
                }
            } else if (Math.max(processedImg.getWidth(), processedImg.getHeight()) < 1920) {
                //low - 50%
                if (outputQuality == 1) {
                    scale = 0.5f;
                }
                //medium - 75%
                if (outputQuality == 2) {
                    scale = 0.75f;
                }
            }


            // The int casts truncate, for example 1001 * 0.6 = 600.6 becomes 600.
            Bitmap processedImgResized = Bitmap.createScaledBitmap(processedImg
                    , (int) (processedImg.getWidth() * (double) scale)
                    , (int) (processedImg.getHeight() * (double) scale), false);

            File savedPath = BitmapFiles.saveToGallery(MainActivity.getInstance()
                    , getResources().getString(R.string.ae)
                    , processedImgResized);

            processedImg.recycle();
            processedImgResized.recycle();

            // A null path means the file was not written; the loading dialog closes and a failure
            // toast is shown.
            if (savedPath == null) {
                hideLoading();
                Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            ((EditActivity) activity).openShare(savedPath);
        }
    }
}
