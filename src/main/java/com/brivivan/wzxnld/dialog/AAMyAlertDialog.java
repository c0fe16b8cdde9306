/*
 * Wraps dialog_alert in a Dialog. The constructor sets the layout and looks up the five views, and
 * each setter fills one of them. Buttons go through setButton, which sets text, listener and
 * visibility together, so parts left unset keep the layout's starting visibility. setMustAlert
 * stops Back and outside taps from closing the dialog.
 */
package com.brivivan.wzxnld.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivivan.wzxnld.R;

/** Alert with a title, a message and up to three buttons; a button shows only once it is set. */
public class AAMyAlertDialog extends Dialog {

    public Button btn_ok;
    private final Button btn_mid;
    private final Button btn_cancel;
    private final TextView tv_title;
    private final TextView tv_message;

    public AAMyAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_alert);
        btn_ok = findViewById(R.id.btn_ok);
        btn_mid = findViewById(R.id.btn_mid);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_message = findViewById(R.id.tv_message);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
        // Only the title is made visible here; setMessage leaves the message view's visibility as
        // the layout gives it.
        tv_title.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btn_ok, text, listener);
    }

    public void setMidleButton(String text, View.OnClickListener listener) {
        setButton(btn_mid, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btn_cancel, text, listener);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        // This listener replaces the button's click handling, so it must call dismiss() itself if
        // the dialog should close.
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void setMustAlert() {
        setCancelable(false);
    }
}
