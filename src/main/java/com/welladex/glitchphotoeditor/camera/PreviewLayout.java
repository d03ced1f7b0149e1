package com.welladex.glitchphotoeditor.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the camera preview. In square mode it measures as a square and shows the centre of its
 * children, which keep their full size (their layout_gravity is center).
 */
public class PreviewLayout extends FrameLayout {
    private boolean squareMode;

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquareMode(boolean squareMode) {
        this.squareMode = squareMode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (squareMode)
            setMeasuredDimension(side, side);
    }
}
