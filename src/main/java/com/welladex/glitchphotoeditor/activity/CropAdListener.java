/*
 * Forwards the ad loaded, failed, opened and closed callbacks unchanged to AdListener's own
 * handlers, and holds the CropActivity given at construction.
 */
package com.welladex.glitchphotoeditor.activity;

import com.google.android.gms.ads.AdListener;

class CropAdListener extends AdListener {
    final CropActivity activity;

    CropAdListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }
}
