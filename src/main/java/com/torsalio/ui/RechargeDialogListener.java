package com.torsalio.ui;

import com.torsalio.dialog.NoCoinsDialog;
import com.torsalio.navigation.AccountNavigator;

/** From NoCoinsDialog to buying coins: the account asked for again, and the coins screen. */
public class RechargeDialogListener implements NoCoinsDialog.OnOpenRechargeListener {
    private final ActivityGiftMarket activity;

    public RechargeDialogListener(ActivityGiftMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onOpenRecharge() {
        activity.openRecharge();
        AccountNavigator.openTaocoins(activity);
    }
}
