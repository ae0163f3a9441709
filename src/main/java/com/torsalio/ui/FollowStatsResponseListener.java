package com.torsalio.ui;

import android.support.v4.app.FragmentActivity;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Logger;

import java.nio.charset.StandardCharsets;

/**
 * A comment sent (5032): the box empties and the comments come again; a refusal shows its text.
 */
public class FollowStatsResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusDealList activity;

    public FollowStatsResponseListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (error != 0 || message.getUInt32(51) != 0) {
            Logger.showToast((FragmentActivity) activity, message == null || !message.isHasField(52) ? ""
                    : new String(message.getUtf8(52), StandardCharsets.UTF_8));
            return;
        }
        activity.quizText.setText("");
        activity.openHoldingDetail();
    }
}
