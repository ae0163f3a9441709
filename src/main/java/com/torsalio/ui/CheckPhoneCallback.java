package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The answer to an SMS code request (610): its result goes to the register screen's messages
 * (0 sent: the countdown starts).
 */
public class CheckPhoneCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityRegister activity;

    public CheckPhoneCallback(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        activity.showCodeResult(error != 0 ? -1 : message.getInt32(51));
    }
}
