package com.welladex.glitchphotoeditor.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Every callback only defers to AdListener. The activity reference is held but not used.
 */
class CropAdListener extends AdListener {
    final CropActivity activity;

    CropAdListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
    }

    @Override
    public void b() {
        super.b();
    }

    @Override
    public void c() {
        super.c();
    }
}
