package com.torsalio.ui;

import android.support.v4.app.FragmentActivity;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Logger;

import java.nio.charset.StandardCharsets;

/**
 * An answer 5016 that failed shows its text.
 */
public class HoldingsResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusDealList activity;

    public HoldingsResponseListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error == 0 && message.getUInt32(51) != 0 && message.isHasField(52)) {
            Logger.showToast((FragmentActivity) activity, new String(message.getUtf8(52), StandardCharsets.UTF_8));
        }
    }
}
