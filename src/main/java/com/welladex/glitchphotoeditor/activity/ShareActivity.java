/*
 * Shows the photo at the path in "share_path", with a Share button and a Home button above it.
 * Share sends the file through a system chooser as a JPEG stream. Home brings back MainActivity
 * and closes this screen.
 */
package com.welladex.glitchphotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;

import glitch.photo.video.maker.activity.MainActivity;

/**
 * Shows the saved photo ("share_path"), shares it through a chooser and goes back home.
 */
public class ShareActivity extends Activity {
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "share_path" must be present; new File throws on a null path.
        file = new File(getIntent().getStringExtra("share_path"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button share = new Button(this);
        share.setText("Share");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShare();
            }
        });
        Button home = new Button(this);
        home.setText("Home");
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHome();
            }
        });
        ImageView image = new ImageView(this);
        root.addView(share);
        root.addView(home);
        // Height 0 with weight 1 lets the image take all the height left after the two buttons.
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        // Picasso loads the file off the UI thread, shrinking it to fit 1080 by 1080 with its
        // aspect kept and never enlarging a smaller photo.
        Picasso.with(this).load(file).resize(1080, 1080).centerInside().onlyScaleDown().into(image);
    }

    private void onShare() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        startActivity(Intent.createChooser(send, "Share"));
    }

    private void onHome() {
        Intent main = new Intent(this, MainActivity.class);
        // CLEAR_TOP returns to a MainActivity already in the task, removing the activities above
        // it; finish also closes this one.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
        finish();
    }
}
