/*
 * Lists one button per SKU, labelled owned or buy from the flags in Settings, and highlights the
 * one given by "store_active_item". A click asks BillingClient to buy that button's SKU. Only a
 * true answer stores the flag under the SKU string, reports the purchase and refreshes the labels,
 * which disables the bought button. Any other answer leaves everything as it was and says nothing
 * was bought.
 */
package com.welladex.glitchphotoeditor.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welladex.billing.BillingClient;
import com.welladex.glitchphotoeditor.config.Settings;

/**
 * The store: lists the SKUs, highlights the one asked for by "store_active_item" and buys through
 * the billing service. A purchase is stored only when the service answers paid.
 */
public class StoreActivity extends Activity implements View.OnClickListener {
    /** Indexed by store item: 0 all, 1..5 packages G2..G6, 6 resolution, 7 watermark. */
    public static final String[] SKUS = {"sku_unlock_all", "sku_unlock_p2", "sku_unlock_p3", "sku_unlock_p4",
            "sku_unlock_p5", "sku_unlock_p6", "sku_unlock_res", "sku_remove_wm", "sku_remove_ads"};
    /**
     * Paired with SKUS by index, so both arrays must keep the same order and length.
     */
    private static final String[] LABELS = {"All packages", "Package G2", "Package G3", "Package G4",
            "Package G5", "Package G6", "High resolution", "Remove watermark", "Remove ads"};

    private LinearLayout list;
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra the first item, all packages, is highlighted.
        int active = getIntent().getIntExtra("store_active_item", 0);

        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        list.addView(status);
        for (int i = 0; i < SKUS.length; i++) {
            Button item = new Button(this);
            // The SKU string as tag links the button to updateItems' lookup and to onClick.
            item.setTag(SKUS[i]);
            item.setOnClickListener(this);
            item.setSelected(i == active);
            if (i == active)
                item.setBackgroundColor(Color.YELLOW);
            list.addView(item);
        }
        setContentView(list);
        // Runs after every button has been added, because updateItems finds each button by its
        // tag.
        updateItems();
    }

    private void updateItems() {
        for (int i = 0; i < SKUS.length; i++) {
            boolean owned = Settings.getInstance().isSkuAvailable(SKUS[i]);
            Button item = (Button) list.findViewWithTag(SKUS[i]);
            item.setText(LABELS[i] + (owned ? " - owned" : " - buy"));
            // An owned SKU's button is disabled, so it cannot be bought a second time.
            item.setEnabled(!owned);
        }
    }

    @Override
    public void onClick(View v) {
        String sku = (String) v.getTag();
        // purchase answers true or false; only true changes the stored flag and the labels.
        if (BillingClient.getInstance().purchase(this, sku)) {
            Settings.getInstance().putFlag(sku, true);
            status.setText("Purchased");
            updateItems();
        } else {
            status.setText("Not paid: nothing was bought");
        }
    }
}
