package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/** The post's forwards after the user's forward (10090: 1009001 their count). */
public class CircleAllContentTransmitCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentTransmitCallback(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error == 0 && message.getUInt32(51) == 0) {
            activity.showToast(activity.getString(R.string.circle_forwarded, message.getUInt32(1009001)));
        }
    }
}
