package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.net.request.AccountRequester;
import com.torsalio.util.NumberFormatter;

/** Withdraws the amount entered (none, a tip): the payment service answers with the balance (400114). */
public class ConfirmClickListener implements View.OnClickListener {
    private final ActivityWithdrawDeposit activity;

    public ConfirmClickListener(ActivityWithdrawDeposit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        float amount;
        try {
            amount = Float.parseFloat(activity.amountInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            activity.showMessage(activity.getString(R.string.input_withdraw_money));
            return;
        }
        activity.toAccountAmountText.setText(NumberFormatter.format(amount * (1 - activity.fee)));
        activity.withdrawService.show();
        AccountRequester.withdraw(activity, activity.accountId, amount);
    }
}
