package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The stock's followers (5048: 504805, the users who keep it in their list) show in the title.
 */
public class FollowerCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityStockInfo activity;

    public FollowerCallback(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        activity.setTitleText(activity.stockName + "（" + message.getUInt32(504805) + "人关注）");
    }
}
