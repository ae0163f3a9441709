package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * A response split by its result: onStart() and afterRequested() first, then onSuccess() when it
 * came with result 0 (field 51), else onFailed(). As a service's listener it takes each of the
 * service's messages so.
 */
public class MessageHandler implements MessageDispatcher.ResponseCallback, MessageDispatcher.ResultListener {

    public void onStart() {
    }

    public void afterRequested() {
    }

    public void onSuccess(ServiceResponse response) {
    }

    public void onFailed(ServiceResponse response) {
    }

    @Override
    public void onResponse(int error, Message message) {
        onStart();
        afterRequested();
        ServiceResponse response = new ServiceResponse(error, message);
        if (error == 0 && response.getResult() == 0) {
            onSuccess(response);
        } else {
            onFailed(response);
        }
    }

    @Override
    public void onResult(int error, Message message) {
        onResponse(error, message);
    }
}
