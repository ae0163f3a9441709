package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The registration's answer (602): 0 registered, 1 wrong SMS code, else the phone is taken.
 */
public class RegisterCompleteCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityRegisterComplete activity;

    public RegisterCompleteCallback(ActivityRegisterComplete activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error == 0) {
            activity.showRegisterResult(message.getInt32(51));
        }
    }
}
