package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.net.MessageDispatcher.ServiceRequest;
import com.torsalio.net.request.GiftRequester;

/**
 * Pulling the watchlist asks for the signed-in user's list (5011); its answer (5012) asks for the
 * quotes. Pulling the gifts the user received asks for them again from the first page.
 */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private ActivitySelfSelect selfSelect;
    private ActivityGiftList giftList;

    public RefreshListener(ActivitySelfSelect activity) {
        this.selfSelect = activity;
    }

    public RefreshListener(ActivityGiftList activity) {
        this.giftList = activity;
        ManualRefresh.on(activity.listView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (giftList != null) {
            giftList.pageIndex = 0;
            GiftRequester.request(giftList, 300103, giftList.targetUserId);
            return;
        }
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNS;
        request.message = selfSelect.sendSyncRequest(ServiceCode.SVC_SNS, 5011);
        request.message.addUInt32(51101, selfSelect.getApp().getAccountStore().getUserInfo().getUserId());
        selfSelect.sendRequest(request);
    }
}
