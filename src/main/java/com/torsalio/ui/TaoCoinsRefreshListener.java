package com.torsalio.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.net.request.AccountRequester;
import com.torsalio.net.request.GiftRequester;

/** The coins, their limits and records, and the gifts on sale, again. */
public class TaoCoinsRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final ActivityMyTaoCoinsList activity;

    public TaoCoinsRefreshListener(ActivityMyTaoCoinsList activity) {
        this.activity = activity;
        ManualRefresh.on(activity.scrollView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.currentPage = 0;
        AccountRequester.request(activity, activity.userId, 1, 0);
        AccountRequester.requestList(activity, activity.userId, 400117);
        GiftRequester.request(activity, 300113, activity.userId);
        GiftRequester.request(activity, 300101, activity.userId);
    }
}
