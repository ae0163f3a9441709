package com.torsalio.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the ranking down asks for its first page again, pulling it up for the next page.
 */
public class RankingRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final ActivityRanking activity;

    public RankingRefreshListener(ActivityRanking activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.isLoading = true;
        if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
            activity.requestRanking(activity.pageIndex + 1);
        } else {
            activity.requestRanking(0);
        }
    }
}
