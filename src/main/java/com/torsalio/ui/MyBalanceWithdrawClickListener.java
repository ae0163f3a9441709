package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/** Withdraws from the balance. */
public class MyBalanceWithdrawClickListener implements View.OnClickListener {
    private final ActivityMyBalance activity;

    public MyBalanceWithdrawClickListener(ActivityMyBalance activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityWithdrawDeposit.class));
    }
}
