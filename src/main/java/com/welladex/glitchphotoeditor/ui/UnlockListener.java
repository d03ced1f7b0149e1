/*
 * Single no-argument callback that the preview pager calls when a page click asks to unlock.
 */
package com.welladex.glitchphotoeditor.ui;

public interface UnlockListener {
    void onUnlock();
}
