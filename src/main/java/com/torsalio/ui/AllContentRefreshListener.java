package com.torsalio.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulled down: the ranking again from the first page. */
public class AllContentRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final ActivityBigContestAllContent activity;

    public AllContentRefreshListener(ActivityBigContestAllContent activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.page = 0;
        activity.loadContests();
    }
}
