/*
 * Keeps one lazily created Settings object backed by the default shared preferences, and caches
 * two flags read once in the constructor. putFlag writes a key's boolean; a true value also sets
 * the cached active flag, and the key "sku_unlock_all" further sets the all flag and a fixed group
 * of other keys to true. isSkuAvailable reads any key straight from preferences, so it sees every
 * committed write. isActive and isActiveAll return only the in-memory copies.
 */
package com.welladex.glitchphotoeditor.config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.welladex.glitchphotoeditor.App;
import com.welladex.glitchphotoeditor.model.Callback;

public class Settings {
    private static Settings instance = null;
    /**
     * These three flags are computed once at class load from the running platform's API level.
     */
    public final static boolean hasHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public final static boolean hasJellyBean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public final static boolean hasKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    
    private boolean active = false;
    private boolean activeAll = false;

    private Callback listener = null;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    @SuppressLint("DefaultLocale")
    public Settings() {
        prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        editor = prefs.edit();

        // Absent keys read as false, so a fresh install starts with both flags off.
        active = prefs.getBoolean("active_pref", false);
        activeAll = prefs.getBoolean("active_all_pref", false);
    }

    public static Settings getInstance() {
        if (instance == null)
            instance = new Settings();
        return instance;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * A false value only writes the key itself; it never clears active or activeAll, either in
     * memory or in preferences.
     */
    public void putFlag(String key, boolean value) {
        if (value) {
            active = value;
            editor.putBoolean("active_pref", value);

            if (key.equals("sku_unlock_all")) {
                activeAll = value;

                editor.putBoolean("active_all_pref", value);
                editor.putBoolean("sku_unlock_p2", value);
                editor.putBoolean("sku_unlock_p3", value);
                editor.putBoolean("sku_unlock_p4", value);
                editor.putBoolean("sku_unlock_p5", value);
                editor.putBoolean("sku_unlock_p6", value);
                editor.putBoolean("sku_unlock_res", value);
                editor.putBoolean("sku_remove_wm", value);
            }
        }
        editor.putBoolean(key, value);
        // commit() writes synchronously and returns only after the preferences are stored, so the
        // caller waits on disk I/O.
        editor.commit();
    }

    public boolean isSkuAvailable(String sku) {
        return prefs.getBoolean(sku, false);
    }

    public Callback getListener() {
        return listener;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isActiveAll() {
        return activeAll;
    }
}
