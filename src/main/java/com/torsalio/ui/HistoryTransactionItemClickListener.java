package com.torsalio.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torsalio.navigation.AccountNavigator;

/**
 * A closed position opens its deals.
 */
public class HistoryTransactionItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityHistoryTransaction activity;

    public HistoryTransactionItemClickListener(ActivityHistoryTransaction activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountNavigator.openPositionDetail(activity, activity.getIntent().getIntExtra("BUNDLE_USERID", 0),
                activity.transactions.get(position).getPositionId(), 2);
    }
}
