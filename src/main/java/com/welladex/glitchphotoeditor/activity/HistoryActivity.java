/*
 * Lists the editing session's steps under the photo given as the intent's data and returns the row
 * the user picks. Rows come from the history held in CropActivity.imageSession, with a fixed first
 * row for the unedited photo. Steps whose index is below the history position are ticked. The
 * result extra "history_position" is the list position, so it equals the number of steps to keep
 * applied.
 */
package com.welladex.glitchphotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.welladex.glitchphotoeditor.imageprocess.BaseFilterItem;
import com.welladex.glitchphotoeditor.imageprocess.EffectHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the session's steps under the source photo (the intent's data), applied ones ticked.
 * Picking a row returns "history_position", the number of applied steps wanted (0 = the photo
 * as it came).
 */
public class HistoryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CropActivity.imageSession must already be set when this screen starts; it is read once
        // here.
        EffectHistory history = CropActivity.imageSession.getHistory();
        List<String> rows = new ArrayList<>();
        // A fixed row 0 puts step i at list position i + 1, so a row's position is also its count
        // of applied steps.
        rows.add("0. Original photo");
        List<BaseFilterItem> steps = history.getSteps();
        for (int i = 0; i < steps.size(); i++) {
            // Ticks step i only when i is below the position: with three steps and position 2,
            // rows 1 and 2 are ticked and row 3 is not.
            rows.add((i < history.getPosition() ? "\u2713 " : "") + (i + 1) + ". " + steps.get(i).getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView photo = new ImageView(this);
        photo.setImageURI(getIntent().getData());
        // The photo gets a fixed height of 480 pixels at full width; the list takes the space
        // below.
        root.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 480));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking row 0 returns 0 (the photo as it came); picking row k returns k.
                setResult(RESULT_OK, new Intent().putExtra("history_position", position));
                finish();
            }
        });
        root.addView(list);
        setContentView(root);
    }
}
