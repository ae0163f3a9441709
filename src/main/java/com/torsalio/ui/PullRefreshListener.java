package com.torsalio.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the detail down asks for the quote, the chart and the community data again.
 */
public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final ActivityStockInfo activity;

    public PullRefreshListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.reloadChartData();
        new DelayedRefreshTask(activity).run();
    }
}
