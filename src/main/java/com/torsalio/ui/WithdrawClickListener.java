package com.torsalio.ui;

import android.view.View;

/** Coins out to the balance, up to what may be withdrawn. */
public class WithdrawClickListener implements View.OnClickListener {
    private final ActivityMyTaoCoinsList activity;

    public WithdrawClickListener(ActivityMyTaoCoinsList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showTransferDialog(true);
    }
}
