/*
 * Shows one preview page: a background color, three image views filled from bitmaps, and a title
 * and subtitle in a font loaded from assets. newInstance stores every input in plain fields, and
 * onCreateView reads them back when it builds the view. A click on the overlay, if the layout has
 * one, reports the page's position to the listener.
 */
package com.welladex.glitchphotoeditor.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.glitchphotoeditor.welladex.glitch.photo.R;
import com.welladex.glitchphotoeditor.App;

public class PreviewFragment extends Fragment {
    private int backgroundColor;
    private String title;
    private String subtitle;
    private Bitmap topBitmap;
    private Bitmap middleBitmap;
    private Bitmap bottomBitmap;
    private ItemClickListener listener;
    private int position;


    public static PreviewFragment newInstance(ItemClickListener listener, Bitmap topBitmap,Bitmap middleBitmap, Bitmap bottomBitmap, int backgroundColor, String title, String subtitle, int position) {
        PreviewFragment f = new PreviewFragment();
        // The fields are set directly on the new object, not passed through a Bundle, and
        // onCreateView uses whatever they hold when the view is created.
        f.listener = listener;

        f.topBitmap = topBitmap;
        f.middleBitmap = middleBitmap;
        f.bottomBitmap = bottomBitmap;
        f.backgroundColor = backgroundColor;
        f.title = title;
        f.subtitle = subtitle;
        f.position = position;

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.ah, container, false);

        RelativeLayout overlay = root.findViewById(R.id.j0);
        // The overlay is looked up as optional; without it, clicks are not reported to the
        // listener.
        if (overlay != null) {
            overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onItemClick(position);
                }
            });
        }
        // The color is applied to the inflated root, so it fills the whole page.
        root.setBackgroundColor(backgroundColor);

        ImageView topImage = root.findViewById(R.id.j4);
        topImage.setImageBitmap(topBitmap);

        ImageView middleImage = root.findViewById(R.id.j1);
        middleImage.setImageBitmap(middleBitmap);

        ImageView bottomImage = root.findViewById(R.id.dv);
        bottomImage.setImageBitmap(bottomBitmap);

        // The font file is read from app assets each time the view is created, and both text views
        // share the one Typeface.
        Typeface typeface = Typeface.createFromAsset(App.getInstance().getAssets(), "fonts/UTM Avo.ttf");
        TextView titleTv = root.findViewById(R.id.j5);
        titleTv.setText(title);
        titleTv.setTypeface(typeface);
        TextView subtitleTv = root.findViewById(R.id.j2);
        subtitleTv.setText(subtitle);
        subtitleTv.setTypeface(typeface);

        return root;
    }
}
