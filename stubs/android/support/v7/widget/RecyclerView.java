// Stand-in for the Android support library's RecyclerView: creates and binds one view per adapter item into a
// scrollable horizontal row (no recycling) and rebuilds the row when the adapter reports a change.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of adapter rows.
 */
public class RecyclerView extends HorizontalScrollView {
    private final LinearLayout row;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null)
            adapter.view = this;
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    void rebuild() {
        row.removeAllViews();
        if (adapter != null)
            adapter.fill(row);
    }

    /**
     * Creates and binds the rows.
     */
    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (view != null && view.adapter == this)
                view.rebuild();
        }

        void fill(ViewGroup parent) {
            for (int i = 0; i < getItemCount(); i++) {
                VH holder = onCreateViewHolder(parent, 0);
                onBindViewHolder(holder, i);
                parent.addView(holder.itemView);
            }
        }
    }

    /**
     * Holds the view of one row.
     */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Placement of the rows (always a horizontal row here).
     */
    public abstract static class LayoutManager {
    }
}
