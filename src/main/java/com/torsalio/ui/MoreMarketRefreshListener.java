package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the rankings from either end asks for them again.
 */
public class MoreMarketRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivityMoreMarket activity;

    public MoreMarketRefreshListener(ActivityMoreMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.requestData();
    }
}
