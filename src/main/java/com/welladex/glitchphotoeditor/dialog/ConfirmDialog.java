package com.welladex.glitchphotoeditor.dialog;

import android.content.Context;

/**
 * Asks to confirm an action (such as reset) with a negative and a positive button.
 */
public class ConfirmDialog extends TwoButtonDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
