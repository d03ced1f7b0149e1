/*
 * Hides the editor's tutorial overlay when its fade-out animation ends, so the view stays gone
 * instead of coming back at full opacity.
 */
package com.welladex.glitchphotoeditor.activity;

import android.view.View;
import android.view.animation.Animation;

class HideGuideAnimationListener implements Animation.AnimationListener {

    final EditActivity activity;

    HideGuideAnimationListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.mTutorialView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
