package com.torsalio.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulled down: the account is asked for again.
 */
public class MyAccountRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final ActivityMyAccount activity;

    public MyAccountRefreshListener(ActivityMyAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> view) {
        activity.initViews();
    }
}
