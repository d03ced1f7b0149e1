package com.welladex.glitchphotoeditor.dialog;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner above a message, shown while work runs.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
        content.addView(new ProgressBar(context), 0);
    }
}
