/*
 * Builds a dialog with a title above the base message and a right-aligned row of buttons under it.
 * Each button click goes to its listener along with this dialog and the button's which code.
 * Clicking does not close the dialog, so closing is left to the listener.
 */
package com.welladex.glitchphotoeditor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and a row of buttons: negative (id button2) and positive (id button1).
 */
public class TwoButtonDialog extends BaseDialog {
    private final TextView title;
    private final LinearLayout buttons;

    public TwoButtonDialog(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextSize(18);
        // Index 0 puts the title above the message that BaseDialog already added.
        content.addView(title, 0);
        buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Added after the message, so the buttons sit at the bottom.
        content.addView(buttons);
    }

    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setNegativeButton(String text, DialogClickListener listener) {
        addButton(text, BUTTON_NEGATIVE, android.R.id.button2, listener);
    }

    public void setPositiveButton(String text, DialogClickListener listener) {
        addButton(text, BUTTON_POSITIVE, android.R.id.button1, listener);
    }

    /**
     * Each call adds another button, so calling a setter twice gives two buttons. Buttons keep
     * their call order, pushed to the right end of the row.
     */
    private void addButton(String text, final int which, int id, final DialogClickListener listener) {
        Button button = new Button(getContext());
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the dialog itself, so a listener shared by several dialogs can tell them
                // apart.
                listener.onClick(TwoButtonDialog.this, which, v);
            }
        });
        buttons.addView(button);
    }
}
