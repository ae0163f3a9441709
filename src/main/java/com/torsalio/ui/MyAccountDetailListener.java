package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.NumberFormatter;

/**
 * The account's money (400118: 51 result, 40011801 balance, 40011805 coins, 40011806 total
 * assets) shows in its panels.
 */
public class MyAccountDetailListener implements MessageDispatcher.ResponseCallback {
    private final ActivityMyAccount activity;

    public MyAccountDetailListener(ActivityMyAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        activity.scrollView.onRefreshComplete();
        if (error != 0 || message.getInt32(51) != 0) {
            return;
        }
        activity.balanceContentText.setText(NumberFormatter.format(message.getDecimal(40011801)));
        activity.taocoinsContentText.setText("" + message.getInt32(40011805));
        activity.totalAssetsText.setText(NumberFormatter.format(message.getDecimal(40011806)));
    }
}
