/*
 * Checks Settings' SKU flags on fresh instances: a package flag unlocks only its own SKU, and
 * sku_unlock_all makes every listed SKU available except sku_remove_ads. A second new Settings
 * also reports isActiveAll, so the state is kept beyond the instance.
 */
package com.welladex.glitchphotoeditor.config;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreSettingsTest {
    @Test
    public void unlockAllSetsEveryFlag() {
        Settings s = new Settings();
        assertFalse(s.isSkuAvailable("sku_unlock_p3"));
        s.putFlag("sku_unlock_p3", true);
        assertTrue(s.isSkuAvailable("sku_unlock_p3"));
        assertFalse(s.isSkuAvailable("sku_unlock_p4"));
        assertFalse(s.isActiveAll());

        s.putFlag("sku_unlock_all", true);
        for (String sku : new String[]{"sku_unlock_p2", "sku_unlock_p4", "sku_unlock_p5", "sku_unlock_p6",
                "sku_unlock_res", "sku_remove_wm"})
            assertTrue(sku, s.isSkuAvailable(sku));
        assertFalse(s.isSkuAvailable("sku_remove_ads"));
        assertTrue(new Settings().isActiveAll());
    }
}
