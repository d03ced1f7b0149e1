// Stand-in for the Android support library's MotionEventCompat: pointer index and coordinates of a touch event.
package android.support.v4.view;

import android.view.MotionEvent;

/**
 * Reads pointer data from a MotionEvent.
 */
public class MotionEventCompat {
    public static int getActionIndex(MotionEvent event) {
        return event.getActionIndex();
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return event.getX(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
