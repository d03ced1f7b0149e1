package com.welladex.glitchphotoeditor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain dialog built in code: a column holding a message, which subclasses extend.
 */
public class BaseDialog extends Dialog {

    /**
     * Told which button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE) was pressed.
     */
    public interface DialogClickListener {
        void onClick(Dialog dialog, int which, View v);
    }

    protected final LinearLayout content;
    private final TextView message;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(48, 48, 48, 32);
        message = new TextView(context);
        content.addView(message);
        setContentView(content);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
