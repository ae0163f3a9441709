package com.torsalio.ui;

import android.view.View;

/** Buys coins (the coins screen) or pays the recharge (the recharge screen). */
public class RechargeClickListener implements View.OnClickListener {
    private ActivityMyTaoCoinsList coins;
    private ActivityRechargeList recharge;

    public RechargeClickListener(ActivityMyTaoCoinsList coins) {
        this.coins = coins;
    }

    public RechargeClickListener(ActivityRechargeList recharge) {
        this.recharge = recharge;
    }

    @Override
    public void onClick(View v) {
        if (coins != null) {
            coins.showTransferDialog(false);
        } else {
            recharge.loadingDialog.show();
            recharge.submitRecharge();
        }
    }
}
