package com.torsalio.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The rankings' timed refresh on the main thread: message 1 asks for the page again.
 */
public class MoreMarketRefreshHandler extends Handler {
    private final ActivityMoreMarket activity;

    public MoreMarketRefreshHandler(ActivityMoreMarket activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.requestData();
        }
    }
}
