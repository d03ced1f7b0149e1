/*
 * Shows a photo with a crop frame that the user drags from inside or resizes by a corner. The
 * frame is kept in the photo's own pixels, and the inner CropView maps it to view coordinates for
 * drawing and back for touches. setImage must come first; it resets the frame to the whole photo.
 * With a ratio set, refresh fits the largest frame of that ratio, and corner drags keep the ratio;
 * 0 in either part means free. getCropRect hands out a copy of the frame.
 */
package com.welladex.glitchphotoeditor.cglcrop;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the photo with a crop frame the user drags (inside) and resizes (by a corner). With an
 * aspect ratio set the frame keeps it; 0:0 is free. The frame is kept in the photo's pixels.
 */
public class CropFragment extends Fragment {
    /**
     * Smallest frame side in photo pixels that a corner drag asks for.
     */
    private static final int MIN_SIZE = 16;

    private Bitmap image;
    private int ratioWidth;
    private int ratioHeight;
    private final Rect cropRect = new Rect();
    private CropView cropView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.cropView = new CropView(inflater.getContext());
        return this.cropView;
    }

    public void setImage(Bitmap bitmap) {
        this.image = bitmap;
        // The frame restarts as the whole photo each time an image is set.
        this.cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    public void setAspectRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
    }

    /**
     * With a ratio the frame becomes the largest one of that ratio, centred on the photo.
     */
    public void refresh(Context context) {
        // Example: a 4000x3000 photo at 1:1 gives fw = min(4000, 3000) = 3000 and fh = 3000, so
        // the frame is (500, 0, 3500, 3000).
        int w = getBounds().getWidth();
        int h = getBounds().getHeight();
        if (this.ratioWidth > 0 && this.ratioHeight > 0) {
            int fw = Math.min(w, h * this.ratioWidth / this.ratioHeight);
            int fh = fw * this.ratioHeight / this.ratioWidth;
            this.cropRect.set((w - fw) / 2, (h - fh) / 2, (w - fw) / 2 + fw, (h - fh) / 2 + fh);
        }
        if (this.cropView != null) {
            this.cropView.invalidate();
        }
    }

    public CropBounds getBounds() {
        return this.image == null ? new CropBounds(0, 0) : new CropBounds(this.image.getWidth(), this.image.getHeight());
    }

    public Rect getCropRect() {
        // A copy, so callers cannot change the frame.
        return new Rect(this.cropRect);
    }

    /**
     * Moves the frame by (dx, dy) photo pixels, stopping at the photo's edges.
     */
    void moveBy(int dx, int dy) {
        CropBounds b = getBounds();
        // Clamps the move so the frame stays inside: with left at 10, a dx of -30 becomes -10.
        dx = Math.max(-this.cropRect.left, Math.min(dx, b.getWidth() - this.cropRect.right));
        dy = Math.max(-this.cropRect.top, Math.min(dy, b.getHeight() - this.cropRect.bottom));
        this.cropRect.offset(dx, dy);
    }

    /**
     * Puts the corner (right when sx > 0, bottom when sy > 0) at (x, y) while the opposite corner
     * stays, inside the photo and to the ratio when one is set.
     */
    void resizeCorner(int sx, int sy, int x, int y) {
        CropBounds b = getBounds();
        // The anchor is the corner opposite the dragged one, and it stays where it is.
        int ax = sx > 0 ? this.cropRect.left : this.cropRect.right;
        int ay = sy > 0 ? this.cropRect.top : this.cropRect.bottom;
        // Room from the anchor to the photo edge in the drag direction.
        int maxW = sx > 0 ? b.getWidth() - ax : ax;
        int maxH = sy > 0 ? b.getHeight() - ay : ay;
        // Negative distances become MIN_SIZE, so the corner cannot cross the anchor: with sx 1,
        // anchor 100 and x 50, w is 16.
        int w = Math.min(maxW, Math.max(MIN_SIZE, sx * (x - ax)));
        int h = Math.min(maxH, Math.max(MIN_SIZE, sy * (y - ay)));
        if (this.ratioWidth > 0 && this.ratioHeight > 0) {
            // Width leads and height follows the ratio; when that height runs past the photo,
            // height is capped and width worked back from it.
            h = w * this.ratioHeight / this.ratioWidth;
            if (h > maxH) {
                h = maxH;
                w = h * this.ratioWidth / this.ratioHeight;
            }
        }
        // min and max order the edges for either corner direction.
        this.cropRect.set(Math.min(ax, ax + sx * w), Math.min(ay, ay + sy * h),
                Math.max(ax, ax + sx * w), Math.max(ay, ay + sy * h));
    }

    /**
     * Draws the photo fitted inside, dims it outside the frame, and turns touches into moves and
     * corner drags.
     */
    class CropView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Touch tolerance around the frame edges, 24 dp in pixels.
         */
        private final float slop = 24 * getResources().getDisplayMetrics().density;
        private int cornerX;
        private int cornerY;
        private boolean moving;
        private float lastX;
        private float lastY;

        CropView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(73, 73, 74));
        }

        private float scale() {
            CropBounds b = getBounds();
            // View pixels per photo pixel, chosen so the whole photo fits.
            return Math.min(getWidth() / (float) b.getWidth(), getHeight() / (float) b.getHeight());
        }

        private RectF toView(Rect r) {
            float s = scale();
            // Offsets that centre the fitted photo in the view.
            float ox = (getWidth() - getBounds().getWidth() * s) / 2;
            float oy = (getHeight() - getBounds().getHeight() * s) / 2;
            return new RectF(ox + r.left * s, oy + r.top * s, ox + r.right * s, oy + r.bottom * s);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (image == null) {
                return;
            }
            RectF photo = toView(new Rect(0, 0, image.getWidth(), image.getHeight()));
            RectF frame = toView(cropRect);
            canvas.drawBitmap(image, null, photo, null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x99000000);
            // Four strips around the frame (above, below, left, right) dim the photo outside it.
            canvas.drawRect(photo.left, photo.top, photo.right, frame.top, paint);
            canvas.drawRect(photo.left, frame.bottom, photo.right, photo.bottom, paint);
            canvas.drawRect(photo.left, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, photo.right, frame.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(slop / 8);
            paint.setColor(Color.WHITE);
            canvas.drawRect(frame, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (image == null) {
                return false;
            }
            RectF frame = toView(cropRect);
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // On the right or bottom edge gives 1, on the left or top edge gives -1, else 0.
                cornerX = Math.abs(x - frame.right) < slop ? 1 : Math.abs(x - frame.left) < slop ? -1 : 0;
                cornerY = Math.abs(y - frame.bottom) < slop ? 1 : Math.abs(y - frame.top) < slop ? -1 : 0;
                // Only a touch near both a vertical and a horizontal edge, a corner, resizes;
                // otherwise a touch inside the frame starts a move.
                if (cornerX == 0 || cornerY == 0) {
                    cornerX = 0;
                    moving = frame.contains(x, y);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                float s = scale();
                RectF photo = toView(new Rect(0, 0, image.getWidth(), image.getHeight()));
                if (cornerX != 0) {
                    // The touch point is turned from view pixels into photo pixels before
                    // resizing.
                    resizeCorner(cornerX, cornerY, Math.round((x - photo.left) / s), Math.round((y - photo.top) / s));
                } else if (moving) {
                    int dx = Math.round((x - lastX) / s);
                    int dy = Math.round((y - lastY) / s);
                    moveBy(dx, dy);
                    // lastX advances only by the rounded move, so the remainder carries over: a
                    // 3-pixel drag at scale 2 moves 2 photo pixels and keeps 1 view pixel for the
                    // next event.
                    lastX += dx * s;
                    lastY += dy * s;
                }
                invalidate();
                return true;
            }
            // Down and any other event except a move store the point that the next move is
            // measured from.
            lastX = x;
            lastY = y;
            return true;
        }
    }
}
