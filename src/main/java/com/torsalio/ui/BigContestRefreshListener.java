package com.torsalio.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulled down: the contests again from the first page. */
public class BigContestRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final ActivityBigContest activity;

    public BigContestRefreshListener(ActivityBigContest activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.page = 0;
        activity.loadContests();
    }
}
