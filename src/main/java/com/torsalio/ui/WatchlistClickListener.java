package com.torsalio.ui;

import android.view.View;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/**
 * The detail's watchlist button: signed in, asks to add the stock to the user's list (5037 type 1)
 * or to take it off (type 2); signed out, opens the login.
 */
public class WatchlistClickListener implements View.OnClickListener {
    private final ActivityStockInfo activity;

    public WatchlistClickListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int userId = activity.getApp().getAccountStore().getUserInfo().getUserId();
        if (userId == 0) {
            AccountNavigator.startLogin(activity, 4097);
            return;
        }
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNS;
        request.payload = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5037);
        request.payload.addUInt32(54, activity.isInWatchlist() ? 2 : 1);
        request.payload.addUInt32(53701, userId);
        request.payload.addUInt32(53702, Integer.parseInt(activity.stockCode));
        request.payload.addUInt32(53703, Integer.parseInt(activity.marketCode));
        request.payload.addUInt32(53704, 0);
        request.payload.addUInt32(53705, ++activity.pendingIndex);
        activity.sendRequest(request);
    }
}
