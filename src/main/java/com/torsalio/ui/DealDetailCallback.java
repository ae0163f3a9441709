package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.net.MessageDispatcher;

/**
 * The stock's latest deals (204): the last deal's price is the latest price, with the day's
 * volume and amount.
 */
public class DealDetailCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityStockInfo activity;

    public DealDetailCallback(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        Sequence deals = message.getSequence(20403);
        if (deals.size() > 0) {
            activity.latestPrice = deals.getMessageByIndex(deals.size() - 1).getDecimal(20405);
        }
        activity.tradeVolume = message.getDecimal(20401);
        activity.tradeAmount = message.getDecimal(20402);
        activity.updateViews();
    }
}
