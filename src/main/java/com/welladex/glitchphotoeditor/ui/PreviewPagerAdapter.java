/*
 * Supplies a fixed pager of three preview fragments. getItem builds each page from one drawable
 * resource on a dark gray background, with no top or bottom image and empty text. The adapter also
 * listens for page clicks and passes a click on to the unlock listener only when its position is
 * 5.
 */
package com.welladex.glitchphotoeditor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.glitchphotoeditor.welladex.glitch.photo.R;

public class PreviewPagerAdapter extends FragmentPagerAdapter implements ItemClickListener {
    private UnlockListener unlockListener;
    private Context context;

    public PreviewPagerAdapter(UnlockListener unlockListener, Context context, FragmentManager fragmentManager) {
        super(fragmentManager);

        this.unlockListener = unlockListener;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Bitmap topImage = null;
        Bitmap middleImage = null;
        Bitmap bottomImage = null;
        String title = "";
        String subtitle = "";
        int backgroundColor = 0;
        // Positions outside 0 to 2 keep the defaults: no images and a background color of 0, which
        // is fully transparent.
        switch (position) {
            case 0:
                // The resource is decoded each time getItem runs, creating a new bitmap for every
                // fragment it makes.
                middleImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.fm);
                backgroundColor = Color.DKGRAY;
                break;
            case 1:
                middleImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.fn);
                backgroundColor = Color.DKGRAY;
                break;
            case 2:
                middleImage = BitmapFactory.decodeResource(context.getResources(),R.drawable.fo);
                backgroundColor = Color.DKGRAY;
                break;
        }
        return PreviewFragment.newInstance(this, topImage,middleImage,bottomImage, backgroundColor, title, subtitle, position);
    }

    @Override
    public int getCount() {
        // The count must match the cases in getItem; a higher count would produce empty
        // transparent pages.
        return 3;
    }

    @Override
    public void onItemClick(int position) {
        if ((position == 5) && (unlockListener != null))
            unlockListener.onUnlock();
    }
}
