package com.torsalio.ui;

import android.os.Bundle;

import com.belvolor.stock.activity.R;
import com.torsalio.util.NumberFormatter;

/**
 * The balance of a withdrawal's answer (400114: 40011401), with the reason when the withdrawal was
 * refused; the recharge screen, which asks for the account (400102), shows no balance.
 */
public class BalanceCallback extends OnReceivedListener {
    private ActivityRechargeList recharge;
    private ActivityWithdrawDeposit withdraw;

    public BalanceCallback(ActivityRechargeList recharge) {
        this.recharge = recharge;
    }

    public BalanceCallback(ActivityWithdrawDeposit withdraw) {
        this.withdraw = withdraw;
    }

    @Override
    public void onReceived(Bundle data) {
        if (recharge != null) {
            return;
        }
        withdraw.withdrawService.dismiss();
        if (data.getInt(DEKeyIndex.INDEX_RET, 0) != 0) {
            withdraw.showMessage(data.getString(DEKeyIndex.INDEX_MSG, ""));
        }
        withdraw.withdrawAmountText.setText(withdraw.getString(R.string.can_withdraw) + NumberFormatter.format(data.getDouble("40011401")));
    }
}
