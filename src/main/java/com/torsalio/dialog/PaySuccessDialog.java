package com.torsalio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvolor.stock.activity.R;

/** A payment went through: its title and text, and OK. */
public class PaySuccessDialog extends AlertDialog {

    private DialogInterface.OnClickListener listener;

    public PaySuccessDialog(Context context, String title, String text) {
        super(context);
        setTitle(title);
        setMessage(text);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
