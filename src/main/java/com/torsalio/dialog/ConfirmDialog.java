package com.torsalio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvolor.stock.activity.R;

/** A question to confirm: OK calls the listener with the button. */
public class ConfirmDialog extends AlertDialog {

    public interface ConfirmClickListener {
        void onConfirmClick(int which);
    }

    private ConfirmClickListener listener;

    public ConfirmDialog(Context context, String title, String text) {
        super(context);
        setTitle(title);
        setMessage(text);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirmClick(which);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }

    public void setConfirmListener(ConfirmClickListener listener) {
        this.listener = listener;
    }
}
