package com.torsalio.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/** Pulled down: the contest and the user's enrolment again. */
public class EnrollRefreshListener implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    private final ActivityBigContestEnroll activity;

    public EnrollRefreshListener(ActivityBigContestEnroll activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.requestEnrollState();
    }
}
