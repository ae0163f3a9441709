package com.torsalio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.belvolor.stock.activity.R;

/** Too few coins for the chosen gifts: says so, with the way to buy coins. */
public class NoCoinsDialog extends AlertDialog {

    /** The user chose to buy coins. */
    public interface OnOpenRechargeListener {
        void onOpenRecharge();
    }

    private OnOpenRechargeListener listener;

    public NoCoinsDialog(Context context, String title, String tip, float balance) {
        super(context);
        setTitle(title);
        setMessage(tip);
        setButton(BUTTON_POSITIVE, context.getString(R.string.go_recharge), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onOpenRecharge();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }

    public void setOnOpenRechargeListener(OnOpenRechargeListener listener) {
        this.listener = listener;
    }
}
