package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The followed users' service: a failure ends the pull and is told.
 */
public class AttentionListCallback implements MessageDispatcher.ResultListener {
    private final ActivityHeniusAttention activity;

    public AttentionListCallback(ActivityHeniusAttention activity) {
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
