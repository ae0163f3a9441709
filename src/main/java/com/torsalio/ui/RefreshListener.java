package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.net.request.GiftRequester;

/** The gifts the user received, again from the first page. */
public class RefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivityGiftList activity;

    public RefreshListener(ActivityGiftList activity) {
        this.activity = activity;
        ManualRefresh.on(activity.listView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex = 0;
        GiftRequester.request(activity, 300103, activity.targetUserId);
    }
}
