package com.torsalio.base;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.ui.ManualRefresh;

/**
 * Pulling a list screen's list refreshes it, and so does its setRefreshing().
 */
public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final BaseListActivity activity;

    public PullRefreshListener(BaseListActivity activity) {
        this.activity = activity;
        ManualRefresh.on(activity.pullToRefreshListView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshList();
    }
}
