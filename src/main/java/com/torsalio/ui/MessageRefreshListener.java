package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** A pull (or the delayed setRefreshing) asks for the user's messages again from the first page. */
public class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivityMyMessage activity;

    public MessageRefreshListener(ActivityMyMessage activity) {
        this.activity = activity;
        ManualRefresh.on(activity.listView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.page = 0;
        activity.loadMessages();
    }
}
