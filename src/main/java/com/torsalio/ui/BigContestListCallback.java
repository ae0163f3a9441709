package com.torsalio.ui;

import android.os.Bundle;
import android.view.View;

import com.torsalio.bean.ContestListData;

/** The contests (10030): the first page replaces the list. */
public class BigContestListCallback extends OnReceivedListener {
    private final ActivityBigContest activity;

    public BigContestListCallback(ActivityBigContest activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        if (activity.page == 0) {
            activity.contests.clear();
        }
        for (int i = 0; i < data.getInt(DEKeyIndex.INDEX_COUNT, 0); i++) {
            activity.contests.add(new ContestListData((Bundle) data.getParcelable(DEKeyIndex.INDEX_CONTENT + DEKeyIndex.INDEX_FIELD + i)));
        }
        activity.adapter.notifyDataSetChanged();
        activity.loadingLayout.setVisibility(View.GONE);
        activity.noDataLayout.setVisibility(activity.contests.isEmpty() ? View.VISIBLE : View.GONE);
        activity.pullView.onRefreshComplete();
    }
}
