package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.bean.CoinRecord;

/** The coin records (300114); the first page replaces the list. */
public class GiftSummaryCallback extends OnReceivedListener {
    private final ActivityMyTaoCoinsList activity;

    public GiftSummaryCallback(ActivityMyTaoCoinsList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        if (activity.currentPage == 0) {
            activity.records.clear();
        }
        for (int i = 0; i < data.getInt(DEKeyIndex.INDEX_COUNT, 0); i++) {
            activity.records.add(new CoinRecord((Bundle) data.getParcelable(DEKeyIndex.INDEX_CONTENT + DEKeyIndex.INDEX_FIELD + i)));
        }
        activity.adapter.notifyDataSetChanged();
        activity.scrollView.onRefreshComplete();
    }
}
