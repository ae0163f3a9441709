package com.torsalio.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The detail's timed refresh on the main thread: message 1 asks for the quote and the chart again.
 */
public class RefreshHandler extends Handler {
    private final ActivityStockInfo activity;

    public RefreshHandler(ActivityStockInfo activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.reloadChartData();
        }
    }
}
