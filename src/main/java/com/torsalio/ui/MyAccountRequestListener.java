package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * Every answer of the payment service: a failed request ends the pull and is told.
 */
public class MyAccountRequestListener implements MessageDispatcher.ResultListener {
    private final ActivityMyAccount activity;

    public MyAccountRequestListener(ActivityMyAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int error, Message message) {
        if (error != 0) {
            activity.scrollView.onRefreshComplete();
            activity.showMessage(activity.getString(R.string.no_network));
        }
    }
}
