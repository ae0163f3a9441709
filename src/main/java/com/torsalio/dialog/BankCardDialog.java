package com.torsalio.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.request.AccountRequester;
import com.torsalio.util.StringUtils;

/** The card to bind, shown to confirm; OK sends it to the payment service (its answer is 400110). */
public class BankCardDialog extends AlertDialog {

    private final BaseActivity activity;
    private String bankCode, holder, number, cvn, idCard, phone;
    private int cardType;

    public BankCardDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setCardInfo(String bankCode, String holder, String number, String cvn, String idCard, String phone, int cardType) {
        this.bankCode = bankCode;
        this.holder = holder;
        this.number = number;
        this.cvn = cvn;
        this.idCard = idCard;
        this.phone = phone;
        this.cardType = cardType;
    }

    public void showDialog() {
        setTitle(activity.getString(R.string.bind_bak_card));
        setMessage(holder + "\n" + activity.getString(R.string.card_tail) + StringUtils.getTail(number) + "\n" + phone);
        setButton(BUTTON_POSITIVE, activity.getString(R.string.ok), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AccountRequester.bindCard(activity, App.getInstance().getUserManager().getUser().getUserId(), bankCode, holder,
                        number, cvn, idCard, phone, cardType);
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.cancel), (OnClickListener) null);
        show();
    }
}
