// Stand-in for Google Mobile Ads' AdListener: callbacks of an ad's life, all empty by default.
package com.google.android.gms.ads;

/**
 * Ad callbacks: a loaded, b opened, c closed.
 */
public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
