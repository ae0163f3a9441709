package com.torsalio.ui;

import android.app.Activity;

import com.belvolor.stock.activity.R;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/** The stock circle's answer to a publish (10030): the screen closes with the post sent, or stays. */
public class StockCircleCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityReleaseContent activity;

    public StockCircleCallback(ActivityReleaseContent activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            activity.showToast(activity.getString(R.string.release_failed));
            return;
        }
        activity.showToast(activity.getString(R.string.release_done));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
