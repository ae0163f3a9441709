package com.torsalio.ui;

import com.torsalio.dialog.AmountDialog;
import com.torsalio.net.request.AccountRequester;

/** Coins out to the balance (isIn) or bought from it: the amount goes to the payment service. */
public class TransferConfirmListener implements AmountDialog.OnConfirmListener {
    private final ActivityMyTaoCoinsList activity;
    private final boolean isIn;

    public TransferConfirmListener(ActivityMyTaoCoinsList activity, boolean isIn) {
        this.activity = activity;
        this.isIn = isIn;
    }

    @Override
    public void onConfirm(int amount) {
        AccountRequester.request(activity, activity.userId, isIn ? 2 : 3, amount);
    }
}
