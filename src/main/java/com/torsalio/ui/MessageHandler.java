package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * A response split by its result: afterRequested() first, then onSuccess() when it came with
 * result 0 (field 51), else onFailed().
 */
public class MessageHandler implements MessageDispatcher.ResponseCallback {

    public void afterRequested() {
    }

    public void onSuccess(ServiceResponse response) {
    }

    public void onFailed(ServiceResponse response) {
    }

    @Override
    public void onResponse(int error, Message message) {
        afterRequested();
        ServiceResponse response = new ServiceResponse(error, message);
        if (error == 0 && response.getResult() == 0) {
            onSuccess(response);
        } else {
            onFailed(response);
        }
    }
}
