package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * An expert's rate curve (5028) draws the expert's mini chart in the experts' trades list.
 */
public class DetailResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivityTrades activity;

    public DetailResponseListener(ActivityTrades activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (NavDataCallback.curve(activity.tradeMap, error, message)) {
            activity.refreshAdapter();
        }
    }
}
