package com.torsalio.ui;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.net.MessageDispatcher.ServiceRequest;
import com.torsalio.net.request.AttentionNavigator;

/**
 * The detail's community data, asked for once the screen is up: the trade records of the stock
 * (5009), the user's holding of it (5049), and its followers (with the user's holdings of it, 5047).
 */
public class DelayedRefreshTask implements Runnable {
    private final ActivityStockInfo activity;

    public DelayedRefreshTask(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int code = Integer.parseInt(activity.stockCode);
        int market = Integer.parseInt(activity.marketCode);
        for (int id : new int[] { 5009, 5049 }) {
            ServiceRequest request = new ServiceRequest();
            request.serviceCode = ServiceCode.SVC_SNS;
            request.message = activity.sendSyncRequest(ServiceCode.SVC_SNS, id);
            request.message.addUInt32(id * 100 + 1, code);
            request.message.addUInt32(id * 100 + 2, market);
            request.message.addUInt32(id * 100 + 3, activity.currentUserId);
            activity.sendRequest(request);
        }
        AttentionNavigator.requestHolding(activity, activity.currentUserId, code, market);
    }
}
