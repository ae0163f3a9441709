package com.torsalio.ui;

import android.os.Bundle;

/** The pay settings (400118: 40011804 withdrawal fee rate) for the amount that arrives. */
public class FeeCallback extends OnReceivedListener {
    private final ActivityWithdrawDeposit activity;

    public FeeCallback(ActivityWithdrawDeposit activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.fee = (float) data.getDouble("40011804");
    }
}
