package com.torsalio.base;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling a list screen's list refreshes it.
 */
public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final BaseListActivity activity;

    public PullRefreshListener(BaseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.refreshList();
    }
}
