package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the list of followed users asks for its first page again.
 */
public class AttentionRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivityHeniusAttention activity;

    public AttentionRefreshListener(ActivityHeniusAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageIndex = 0;
        activity.openAttentionList();
    }
}
