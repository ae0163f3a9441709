package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.bean.BalanceRecord;

/** The balance records (400120). */
public class MyBalanceRecordListener extends OnReceivedListener {
    private final ActivityMyBalance activity;

    public MyBalanceRecordListener(ActivityMyBalance activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.records.clear();
        for (int i = 0; i < data.getInt(DEKeyIndex.INDEX_COUNT, 0); i++) {
            activity.records.add(new BalanceRecord((Bundle) data.getParcelable(DEKeyIndex.INDEX_CONTENT + DEKeyIndex.INDEX_FIELD + i)));
        }
        activity.balanceAdapter.notifyDataSetChanged();
        activity.scrollView.onRefreshComplete();
    }
}
