// Stand-in for the Android support library's LinearLayoutManager: names the row orientation.
package android.support.v7.widget;

import android.content.Context;

/**
 * Lays rows out in a line.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    }
}
