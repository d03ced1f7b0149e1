// Stand-in for Google Mobile Ads' AdListener: callbacks of an ad's life, all empty by default.
package com.google.android.gms.ads;

/**
 * Ad callbacks: loaded, opened, closed, failed to load.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
