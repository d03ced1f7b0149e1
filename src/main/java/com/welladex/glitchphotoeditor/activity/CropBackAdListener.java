package com.welladex.glitchphotoeditor.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Both a load failure and the ad closing continue to EditActivity, so the editor opens whether or not the ad
 * shows.
 */
class CropBackAdListener extends AdListener {
    final CropActivity activity;

    CropBackAdListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // Shows the interstitial only when it has loaded.
        if (CropActivity.getInterstitialAd(activity).isLoaded())
            CropActivity.getInterstitialAd(activity).show();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.openEditActivity();
    }

    @Override
    public void onAdClosed() {
        activity.openEditActivity();
    }
}
