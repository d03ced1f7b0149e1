/*
 * Robolectric tests check that StoreActivity buys a SKU only when billing reports payment, and
 * that the item index passed in "store_active_item" selects the matching SKU button. Settings and
 * the billing client are singletons, so reset clears both around each test; StoreEditorTest reuses
 * reset and open.
 */
package com.welladex.glitchphotoeditor.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.welladex.billing.BillingClient;
import com.welladex.glitchphotoeditor.config.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
    /**
     * Index order used for "store_active_item": index i selects ITEMS[i], for example 1 for
     * sku_unlock_p2 and 7 for sku_remove_wm.
     */
    static final String[] ITEMS = {"sku_unlock_all", "sku_unlock_p2", "sku_unlock_p3", "sku_unlock_p4",
            "sku_unlock_p5", "sku_unlock_p6", "sku_unlock_res", "sku_remove_wm"};

    /**
     * Runs before and after each test. It nulls the Settings singleton through reflection, so the
     * next getInstance builds a fresh one, and marks billing unpaid.
     */
    @Before
    @After
    public void reset() throws Exception {
        java.lang.reflect.Field f = Settings.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        BillingClient.getInstance().setPaidForTest(false);
    }

    static StoreActivity open(int item) {
        return Robolectric.buildActivity(StoreActivity.class,
                new Intent().putExtra("store_active_item", item)).setup().get();
    }

    @Test
    public void buyingGoesThroughBilling() {
        // Buttons are found by their SKU tag; the status text is the first child of the button's
        // parent.
        StoreActivity store = open(1);
        Button p2 = store.getWindow().getDecorView().findViewWithTag("sku_unlock_p2");
        p2.performClick();
        TextView status = (TextView) ((android.view.ViewGroup) p2.getParent()).getChildAt(0);
        assertTrue(status.getText().toString().startsWith("Not paid"));
        assertFalse(Settings.getInstance().isSkuAvailable("sku_unlock_p2"));
        assertFalse(Settings.getInstance().isActive());

        // The same tap unlocks only after billing is marked paid.
        BillingClient.getInstance().setPaidForTest(true);
        p2.performClick();
        assertTrue(Settings.getInstance().isSkuAvailable("sku_unlock_p2"));
        assertTrue(p2.getText().toString().endsWith("owned"));
    }

    @Test
    public void opensAtTheAskedItem() {
        // For each index, exactly the button tagged ITEMS[i] must be selected among all
        // StoreActivity.SKUS.
        for (int i = 0; i < ITEMS.length; i++) {
            StoreActivity store = open(i);
            for (String sku : StoreActivity.SKUS)
                assertEquals(sku.equals(ITEMS[i]),
                        store.getWindow().getDecorView().findViewWithTag(sku).isSelected());
        }
    }
}
