package com.welladex.glitchphotoeditor.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Both a load failure and c() continue to EditActivity, so the editor opens whether or not the ad
 * shows.
 */
class CropBackAdListener extends AdListener {
    final CropActivity activity;

    CropBackAdListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        // Shows the interstitial only when its a() check passes.
        if (CropActivity.getInterstitialAd(activity).a())
            CropActivity.getInterstitialAd(activity).b();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        activity.openEditActivity();
    }

    @Override
    public void c() {
        activity.openEditActivity();
    }
}
