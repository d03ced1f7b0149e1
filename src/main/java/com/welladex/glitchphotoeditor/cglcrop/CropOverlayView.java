package com.welladex.glitchphotoeditor.cglcrop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.glitchphotoeditor.welladex.glitch.photo.R;

/**
 * Bar over the photo with cancel (dm), confirm (dj) and the ratio choices; a choice reports its
 * ratio (0:0 for free) to the listener.
 */
public class CropOverlayView extends FrameLayout implements View.OnClickListener {
    public interface CropListener {
        void onCropSizeChanged(int width, int height);
    }

    private final CropListener listener;

    public CropOverlayView(Context context, CropListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater.from(context).inflate(R.layout.crop_overlay, this);
        ViewGroup ratios = findViewById(R.id.crop_ratios);
        for (int i = 0; i < ratios.getChildCount(); i++) {
            ratios.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * The choice's tag holds its ratio as "width:height".
     */
    @Override
    public void onClick(View view) {
        String[] ratio = ((String) view.getTag()).split(":");
        this.listener.onCropSizeChanged(Integer.parseInt(ratio[0]), Integer.parseInt(ratio[1]));
    }
}
