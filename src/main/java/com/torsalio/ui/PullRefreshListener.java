package com.torsalio.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the detail down asks for the quote, the chart and the community data again. Pulling an
 * expert's position (and its first load) asks for the user's deals, the position's figures, its
 * deals and its comments.
 */
public class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private ActivityStockInfo activity;
    private ActivityHeniusDealList dealList;

    public PullRefreshListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    public PullRefreshListener(ActivityHeniusDealList activity) {
        this.dealList = activity;
        ManualRefresh.on(activity.scrollView, this);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (dealList != null) {
            dealList.refreshDealDetail();
            dealList.completeDeal();
            return;
        }
        activity.reloadChartData();
        new DelayedRefreshTask(activity).run();
    }
}
