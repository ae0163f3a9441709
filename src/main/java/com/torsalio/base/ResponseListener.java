package com.torsalio.base;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Logger;

/**
 * A screen's log of the responses it gets.
 */
public class ResponseListener implements MessageDispatcher.ResponseHandler {
    private final BaseActivity activity;

    public ResponseListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ServiceCode code, Message message) {
        Logger.log(activity.getClass().getSimpleName(), code + " -> " + message.getTemplateId());
    }
}
