/*
 * Binds EditActivity's views by id after the superclass has bound the three BaseActivity fields.
 * It covers the tutorial pages, the menus and bottom bar with undo, redo and history, the settings
 * and output panels, the six filter lists and the unlock and trial panels. Each lookup uses
 * findRequiredViewAsType, so a missing id or a wrong view type stops binding with an error naming
 * the field. unbind is inherited, so it nulls only the three base fields.
 */
package com.welladex.glitchphotoeditor.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.imageprocess.GlImageView;

/**
 * The superclass binds BaseActivity's fields first, then these by id in layout a5.
 */
public class EditActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The same activity as the superclass's target, kept here with its EditActivity type.
     */
    private EditActivity target;

    public EditActivity_ViewBinding(EditActivity target, View source) {
        // Must come first: the base fields are set before the subclass fields.
        super(target, source);

        this.target = target;
        // Tutorial views: the container, its pager, the page index and the next, skip and video
        // labels.
        target.mTutorialView = Utils.findRequiredViewAsType(source, R.id.tutorial_view, "field 'mTutorialView'", View.class);
        target.mTutorialPager = Utils.findRequiredViewAsType(source, R.id.tutorial_pager, "field 'mTutorialPager'", ViewPager.class);
        target.mTvTutorialIndex = Utils.findRequiredViewAsType(source, R.id.tutorial_index, "field 'mTvTutorialIndex'", TextView.class);
        target.mTvTutorialNext = Utils.findRequiredViewAsType(source, R.id.tutorial_next, "field 'mTvTutorialNext'", TextView.class);
        target.mTvTutorialSkip = Utils.findRequiredViewAsType(source, R.id.tutorial_skip, "field 'mTvTutorialSkip'", TextView.class);
        target.mTvTutorialVideo = Utils.findRequiredViewAsType(source, R.id.tutorial_video, "field 'mTvTutorialVideo'", TextView.class);
        // Guide label and the layout that shows the guide.
        target.mTvGuide = Utils.findRequiredViewAsType(source, R.id.guide_label, "field 'mTvGuide'", TextView.class);
        target.mRlShowGuide = Utils.findRequiredViewAsType(source, R.id.show_guide, "field 'mRlShowGuide'", RelativeLayout.class);
        // Button that closes the settings panel.
        target.mBtnCloseSetting = Utils.findRequiredViewAsType(source, R.id.close_setting, "field 'mBtnCloseSetting'", Button.class);
        // Same id and type as the superclass lookup, so mCImageView ends up holding the same view.
        target.mCImageView = Utils.findRequiredViewAsType(source, R.id.gl_image_view, "field 'mCImageView'", GlImageView.class);
        // Content, option panel and the two forms of the main menu, a full one and a compact one
        // with its bar.
        target.mRlContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mRlContent'", RelativeLayout.class);
        target.mRlOption = Utils.findRequiredViewAsType(source, R.id.option_panel, "field 'mRlOption'", RelativeLayout.class);
        target.mLlMainMenu = Utils.findRequiredViewAsType(source, R.id.main_menu, "field 'mLlMainMenu'", LinearLayout.class);
        target.mRlMainMenu = Utils.findRequiredViewAsType(source, R.id.compact_menu, "field 'mRlMainMenu'", RelativeLayout.class);
        target.mLlMainMenuSmall = Utils.findRequiredViewAsType(source, R.id.compact_menu_bar, "field 'mLlMainMenuSmall'", LinearLayout.class);
        // Bottom bar with the undo, redo and history icons; their labels are bound further down.
        target.mRlBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mRlBottomBar'", RelativeLayout.class);
        target.mImgvUndo = Utils.findRequiredViewAsType(source, R.id.undo_icon, "field 'mImgvUndo'", ImageView.class);
        target.mImgvRedo = Utils.findRequiredViewAsType(source, R.id.redo_icon, "field 'mImgvRedo'", ImageView.class);
        target.mImgvHistory = Utils.findRequiredViewAsType(source, R.id.history_icon, "field 'mImgvHistory'", ImageView.class);
        // Navigation area, effect area and the root layout.
        target.mRlNavigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mRlNavigation'", RelativeLayout.class);
        target.mRlEffect = Utils.findRequiredViewAsType(source, R.id.effect_area, "field 'mRlEffect'", FrameLayout.class);
        target.mRlRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRlRoot'", RelativeLayout.class);
        // Same id that BaseActivity.getOverlayContainer looks up, so mFrOverlay is the container
        // that dropCurrentFilter clears.
        target.mFrOverlay = Utils.findRequiredViewAsType(source, R.id.overlay_container, "field 'mFrOverlay'", FrameLayout.class);
        // Label for the name of the selected filter.
        target.mTvSelectedFilterName = Utils.findRequiredViewAsType(source, R.id.selected_filter_name, "field 'mTvSelectedFilterName'", TextView.class);
        // Three output setting rows, ids f1 to f3, each with a quality icon in the same order.
        target.mLlOutputSetting1 = Utils.findRequiredViewAsType(source, R.id.f1, "field 'mLlOutputSetting1'", LinearLayout.class);
        target.mLlOutputSetting2 = Utils.findRequiredViewAsType(source, R.id.f2, "field 'mLlOutputSetting2'", LinearLayout.class);
        target.mLlOutputSetting3 = Utils.findRequiredViewAsType(source, R.id.f3, "field 'mLlOutputSetting3'", LinearLayout.class);
        target.mImgvSettingQuality1 = Utils.findRequiredViewAsType(source, R.id.quality_icon_1, "field 'mImgvSettingQuality1'", ImageView.class);
        target.mImgvSettingQuality2 = Utils.findRequiredViewAsType(source, R.id.quality_icon_2, "field 'mImgvSettingQuality2'", ImageView.class);
        target.mImgvSettingQuality3 = Utils.findRequiredViewAsType(source, R.id.quality_icon_3, "field 'mImgvSettingQuality3'", ImageView.class);
        // Watermark icon and the layout that holds the remove-watermark option.
        target.mImgvRemoveWatermark = Utils.findRequiredViewAsType(source, R.id.watermark_icon, "field 'mImgvRemoveWatermark'", ImageView.class);
        target.mRlRemoveWatermark = Utils.findRequiredViewAsType(source, R.id.remove_watermark, "field 'mRlRemoveWatermark'", RelativeLayout.class);
        // Text labels for the undo, redo and history icons, the setting panel and its actions.
        target.mTvUndo = Utils.findRequiredViewAsType(source, R.id.undo_label, "field 'mTvUndo'", TextView.class);
        target.mTvRedo = Utils.findRequiredViewAsType(source, R.id.redo_label, "field 'mTvRedo'", TextView.class);
        target.mTvHistory = Utils.findRequiredViewAsType(source, R.id.history_label, "field 'mTvHistory'", TextView.class);
        target.mRlSetting = Utils.findRequiredViewAsType(source, R.id.setting_panel, "field 'mRlSetting'", RelativeLayout.class);
        target.mTvStartOver = Utils.findRequiredViewAsType(source, R.id.start_over_label, "field 'mTvStartOver'", TextView.class);
        target.mTvReset = Utils.findRequiredViewAsType(source, R.id.reset_label, "field 'mTvReset'", TextView.class);
        target.mTvSetting = Utils.findRequiredViewAsType(source, R.id.setting_label, "field 'mTvSetting'", TextView.class);
        // Guide try label, the done label and the output setting labels, the numbered ones
        // matching rows 1 to 3.
        target.mTvGuideTry = Utils.findRequiredViewAsType(source, R.id.guide_try_label, "field 'mTvGuideTry'", TextView.class);
        target.mTvDone = Utils.findRequiredViewAsType(source, R.id.done_label, "field 'mTvDone'", TextView.class);
        target.mTvOutputSetting = Utils.findRequiredViewAsType(source, R.id.output_setting_label, "field 'mTvOutputSetting'", TextView.class);
        target.mTvOutputSetting1 = Utils.findRequiredViewAsType(source, R.id.output_setting_label_1, "field 'mTvOutputSetting1'", TextView.class);
        target.mTvOutputSetting2 = Utils.findRequiredViewAsType(source, R.id.output_setting_label_2, "field 'mTvOutputSetting2'", TextView.class);
        target.mTvOutputSetting3 = Utils.findRequiredViewAsType(source, R.id.output_setting_label_3, "field 'mTvOutputSetting3'", TextView.class);
        // Label of the remove-watermark option.
        target.mTvRemoveWatermark = Utils.findRequiredViewAsType(source, R.id.remove_watermark_label, "field 'mTvRemoveWatermark'", TextView.class);
        // Loading panel, bound as a plain ViewGroup.
        target.loadingPanel = Utils.findRequiredViewAsType(source, R.id.loading_panel, "field 'loadingPanel'", ViewGroup.class);
        // Six filter lists, ids filter_list_1 to filter_list_6.
        target.mRcvFilterList1 = Utils.findRequiredViewAsType(source, R.id.filter_list_1, "field 'mRcvFilterList1'", RecyclerView.class);
        target.mRcvFilterList2 = Utils.findRequiredViewAsType(source, R.id.filter_list_2, "field 'mRcvFilterList2'", RecyclerView.class);
        target.mRcvFilterList3 = Utils.findRequiredViewAsType(source, R.id.filter_list_3, "field 'mRcvFilterList3'", RecyclerView.class);
        target.mRcvFilterList4 = Utils.findRequiredViewAsType(source, R.id.filter_list_4, "field 'mRcvFilterList4'", RecyclerView.class);
        target.mRcvFilterList5 = Utils.findRequiredViewAsType(source, R.id.filter_list_5, "field 'mRcvFilterList5'", RecyclerView.class);
        target.mRcvFilterList6 = Utils.findRequiredViewAsType(source, R.id.filter_list_6, "field 'mRcvFilterList6'", RecyclerView.class);
        // Unlock panel with its purchase and star buttons, then the trial panel with its close and
        // purchase buttons.
        target.mBtnUnlockByPurchase = Utils.findRequiredViewAsType(source, R.id.unlock_by_purchase, "field 'mBtnUnlockByPurchase'", Button.class);
        target.mBtnUnlockByStar = Utils.findRequiredViewAsType(source, R.id.unlock_by_star, "field 'mBtnUnlockByStar'", Button.class);
        target.mRlUnlockBy = Utils.findRequiredViewAsType(source, R.id.unlock_by, "field 'mRlUnlockBy'", RelativeLayout.class);
        target.mBtnTrialClose = Utils.findRequiredViewAsType(source, R.id.trial_close, "field 'mBtnTrialClose'", Button.class);
        target.mBtnTrialPurchase = Utils.findRequiredViewAsType(source, R.id.trial_purchase, "field 'mBtnTrialPurchase'", Button.class);
        target.mRlOptionTrial = Utils.findRequiredViewAsType(source, R.id.option_trial, "field 'mRlOptionTrial'", RelativeLayout.class);
    }
}
