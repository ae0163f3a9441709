package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.net.request.ArticleSender;

/** A pull (or the first setRefreshing) asks for the post, its praisers and its replies. */
public class CircleAllContentRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentRefreshListener(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
        ManualRefresh.on(activity.listView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        ArticleSender.requestLists(activity, activity.resId);
    }
}
