package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/** Recharges the balance. */
public class MyBalanceRechargeClickListener implements View.OnClickListener {
    private final ActivityMyBalance activity;

    public MyBalanceRechargeClickListener(ActivityMyBalance activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityRecharge.class));
    }
}
