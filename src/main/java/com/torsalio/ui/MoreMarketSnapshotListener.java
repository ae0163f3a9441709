package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The rankings' quote service: a failure ends the refresh, is told, and the timer tries again.
 */
public class MoreMarketSnapshotListener implements MessageDispatcher.ResultListener {
    private final ActivityMoreMarket activity;

    public MoreMarketSnapshotListener(ActivityMoreMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int error, Message message) {
        if (error != 0) {
            activity.listView.onRefreshComplete();
            activity.showMessage(activity.getString(R.string.no_network));
            activity.scheduleRefresh();
        }
    }
}
