package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The user's holding of the stock (5050: account type 505001, shares 505002): a held stock is
 * traded on that account.
 */
public class HoldingsCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityStockInfo activity;

    public HoldingsCallback(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        if (message.getUInt32(505002) > 0) {
            activity.accountType = message.getUInt32(505001);
        }
    }
}
