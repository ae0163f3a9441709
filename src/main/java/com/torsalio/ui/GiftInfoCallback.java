package com.torsalio.ui;

import android.os.Bundle;

/** The gifts given (300110): done, the market answers 4101; refused, the reason. */
public class GiftInfoCallback extends OnReceivedListener {
    private final ActivityGiftMarket activity;

    public GiftInfoCallback(ActivityGiftMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        if (data.getInt(DEKeyIndex.INDEX_RET, -1) == 0) {
            activity.setResult(4101);
            activity.finish();
        } else {
            activity.showMessage(data.getString(DEKeyIndex.INDEX_MSG, ""));
        }
    }
}
