package com.torsalio.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.belvolor.stock.activity.R;
import com.torsalio.util.StringUtils;

/** Asks for an amount up to a limit (told in its text); OK hands the amount to the listener. */
public class AmountDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm(int amount);
    }

    private OnConfirmListener listener;
    final EditText amountEdit;

    public AmountDialog(Context context, String title, String text, float limit) {
        super(context);
        setTitle(title);
        setMessage(text);
        amountEdit = new EditText(context);
        amountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        setView(amountEdit);
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm(Integer.parseInt(StringUtils.toIntString(amountEdit.getText().toString())));
                }
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (OnClickListener) null);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        show();
    }
}
