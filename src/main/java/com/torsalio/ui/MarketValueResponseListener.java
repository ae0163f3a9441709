package com.torsalio.ui;

import com.torsalio.bean.Position;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The position's figures (5014 of kind 4): its market value and profit ratio.
 */
public class MarketValueResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusDealList activity;

    public MarketValueResponseListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        Position p = MarketDetailResponseListener.position(error, message);
        if (p != null) {
            activity.showProfitInfo(p);
        }
    }
}
