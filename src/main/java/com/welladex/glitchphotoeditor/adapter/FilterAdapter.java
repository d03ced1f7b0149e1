/*
 * Binds one package's filter items into a RecyclerView strip. Each bind empties the recycled
 * FrameLayout and inflates the item's own layoutId into it, then fills the thumbnail and name. The
 * b5 overlay shows when the activity's current filter has the same id. The item becomes the row's
 * click listener, with the activity as its controller, so a click reaches the item and through it
 * the activity.
 */
package com.welladex.glitchphotoeditor.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.activity.EditActivity;
import com.welladex.glitchphotoeditor.imageprocess.BaseEffect;
import com.welladex.glitchphotoeditor.imageprocess.BaseFilterItem;
import com.welladex.glitchphotoeditor.media.BitmapFiles;

/**
 * One package's effect strip. Each row comes from its item's layoutId with the thumbnail and name;
 * the overlay b5 marks the effect being edited. A click goes to the item, which tells the activity.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    private final EditActivity activity;
    private final BaseFilterItem[] items;

    public FilterAdapter(EditActivity activity, BaseFilterItem[] items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows start as empty frames; their content depends on each item's layoutId and is
        // inflated at bind time.
        return new Holder(new FrameLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BaseFilterItem item = items[position];
        FrameLayout row = (FrameLayout) holder.itemView;
        // Holders are recycled, so the previous item's views are removed before inflating.
        row.removeAllViews();
        LayoutInflater.from(activity).inflate(item.layoutId, row, true);
        ImageView thumbnail = row.findViewById(R.id.thumbnail);
        // Every item here must be a BaseEffect or the cast fails; the thumbnail is decoded from
        // its previewUri on each bind.
        thumbnail.setImageBitmap(BitmapFiles.decodeBitmap(activity, ((BaseEffect) item).previewUri));
        ((TextView) row.findViewById(R.id.name)).setText(item.getName());
        // Compared by id, not by object, because currentFilter is a copy of the list's item.
        boolean picked = activity.currentFilter != null && activity.currentFilter.id == item.id;
        row.findViewById(R.id.b5).setVisibility(picked ? View.VISIBLE : View.GONE);

        // The item tracks the row it is bound to now; with recycling this is the latest row it was
        // bound to.
        item.itemView = row;
        item.setController(activity);
        row.setOnClickListener(item);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Holds one row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
