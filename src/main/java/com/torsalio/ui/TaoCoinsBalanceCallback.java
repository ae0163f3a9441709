package com.torsalio.ui;

import android.os.Bundle;

/**
 * The account (400102: 40010202 coins, 40010203 coins that may be withdrawn, 40010204 coins that
 * may be bought); a refused transfer's reason is told.
 */
public class TaoCoinsBalanceCallback extends OnReceivedListener {
    private final ActivityMyTaoCoinsList activity;

    public TaoCoinsBalanceCallback(ActivityMyTaoCoinsList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        if (data.getInt(DEKeyIndex.INDEX_RET, 0) != 0) {
            activity.showMessage(data.getString(DEKeyIndex.INDEX_MSG, ""));
            return;
        }
        activity.balanceText.setText("" + data.getInt("40010202"));
        activity.withdrawable = data.getDouble("40010203");
        activity.rechargeable = data.getDouble("40010204");
    }
}
