package com.torsalio.ui;

import android.content.DialogInterface;

/** Paid: the recharge screen closes. */
public class PaySuccessListener implements DialogInterface.OnClickListener {
    private final ActivityRechargeList activity;

    public PaySuccessListener(ActivityRechargeList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
