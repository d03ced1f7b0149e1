/*
 * Callback for a click on an item, identified by its position.
 */
package com.welladex.glitchphotoeditor.ui;

public interface ItemClickListener {
    void onItemClick(int position);
}
