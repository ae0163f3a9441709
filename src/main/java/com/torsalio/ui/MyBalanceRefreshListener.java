package com.torsalio.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.net.request.AccountRequester;

/** The balance, the pay settings and the balance records, again. */
public class MyBalanceRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final ActivityMyBalance activity;

    public MyBalanceRefreshListener(ActivityMyBalance activity) {
        this.activity = activity;
        ManualRefresh.on(activity.scrollView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        AccountRequester.request(activity, activity.userId, 1, 0);
        AccountRequester.requestList(activity, activity.userId, 400117);
        AccountRequester.requestList(activity, activity.userId, 400119);
    }
}
