package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The watchlist's quote service: a failure ends the refresh and is told.
 */
public class SnapshotResponseListener implements MessageDispatcher.ResultListener {
    private final ActivitySelfSelect activity;

    public SnapshotResponseListener(ActivitySelfSelect activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int error, Message message) {
        if (error != 0) {
            activity.listView.onRefreshComplete();
            activity.showMessage(activity.getString(R.string.no_network));
        }
    }
}
