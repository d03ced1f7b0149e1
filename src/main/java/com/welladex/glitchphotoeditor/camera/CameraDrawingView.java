/*
 * Draws a yellow 4-pixel outline of the focus rectangle over the camera preview while focus is
 * shown.
 */
package com.welladex.glitchphotoeditor.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the focus square over the camera preview.
 */
public class CameraDrawingView extends View {
    private final Paint paint = new Paint();
    private boolean showFocus;
    private Rect focusRect;

    public CameraDrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /**
     * Does not redraw; the caller must invalidate the view for the change to appear.
     */
    public void setFocusRect(boolean showFocus, Rect focusRect) {
        this.showFocus = showFocus;
        this.focusRect = focusRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // focusRect must be non-null whenever showFocus is true.
        if (showFocus)
            canvas.drawRect(focusRect, paint);
    }
}
