package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/**
 * Pulling one's position asks for its deals (5009 of type 2: 500903 user, 500904 position) and
 * for the holding itself (5013 of kind 4: 501301 user, 501302 position).
 */
public class DealRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivityDealList activity;

    public DealRefreshListener(ActivityDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ServiceRequest deals = new ServiceRequest();
        deals.serviceCode = ServiceCode.SVC_SNS;
        deals.message = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5009);
        deals.message.addUInt32(54, 2);
        deals.message.addUInt32(500903, activity.userId);
        deals.message.addUInt32(500904, activity.holdingId);
        activity.sendRequest(deals);
        ServiceRequest holding = new ServiceRequest();
        holding.serviceCode = ServiceCode.SVC_SNS;
        holding.message = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5013);
        holding.message.addUInt32(54, 4);
        holding.message.addUInt32(501301, activity.userId);
        holding.message.addUInt32(501302, activity.holdingId);
        activity.sendRequest(holding);
    }
}
