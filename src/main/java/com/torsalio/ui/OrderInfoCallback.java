package com.torsalio.ui;

import android.os.Bundle;

/** The recharge's answer (400106): paid, PaySuccessDialog; refused, the reason. */
public class OrderInfoCallback extends OnReceivedListener {
    private final ActivityRechargeList activity;

    public OrderInfoCallback(ActivityRechargeList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.loadingDialog.dismiss();
        if (data.getInt(DEKeyIndex.INDEX_RET, -1) == 0) {
            activity.showPaySuccessDialog();
        } else {
            activity.showMessage(data.getString(DEKeyIndex.INDEX_MSG, ""));
        }
    }
}
