/*
 * Builds a loading dialog from a fixed style and layout. Callers get one through createDialog and
 * may set its message.
 */
package com.belbelio.market.custom;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belbelio.market.R;

/**
 * Small loading dialog: a spinner with a message under it.
 */
public class CustomProgressDialog extends Dialog {

    private TextView mMessage;

    /**
     * Private, so createDialog is the only way to get an instance.
     */
    private CustomProgressDialog(Context context) {
        super(context, R.style.dialog_loaing);
        setContentView(R.layout.widget_progress_dialog);
        mMessage = (TextView) findViewById(R.id.progress_message);
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public void setMessage(String msg) {
        mMessage.setText(msg);
        // A null or empty message hides the text view, leaving only the spinner.
        mMessage.setVisibility(msg == null || msg.length() == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
