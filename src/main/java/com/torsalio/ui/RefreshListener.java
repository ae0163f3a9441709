package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/**
 * Pulling the watchlist asks for the signed-in user's list (5011); its answer (5012) asks for the
 * quotes.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivitySelfSelect activity;

    public RefreshListener(ActivitySelfSelect activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNS;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5011);
        request.message.addUInt32(51101, activity.getApp().getAccountStore().getUserInfo().getUserId());
        activity.sendRequest(request);
    }
}
