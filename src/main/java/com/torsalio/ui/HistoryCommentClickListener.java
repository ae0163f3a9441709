package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/**
 * A closed position's comment button opens its deals, where its comments are.
 */
public class HistoryCommentClickListener implements View.OnClickListener {

    public HistoryCommentClickListener(ActivityHistoryTransaction.TransactionAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
        ActivityHistoryTransaction activity = (ActivityHistoryTransaction) v.getContext();
        int position = activity.listView.getPositionForView(v);
        if (position >= 0 && position < activity.transactions.size()) {
            AccountNavigator.openPositionDetail(activity, activity.getIntent().getIntExtra("BUNDLE_USERID", 0),
                    activity.transactions.get(position).getPositionId(), 2);
        }
    }
}
