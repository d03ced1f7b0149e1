package com.welladex.glitchphotoeditor.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The activity that editing controllers put their fragments and overlays in.
 */
public class HostActivity extends AppCompatActivity {
}
