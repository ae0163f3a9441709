package com.torsalio.base;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Logger;

/**
 * A background service's log of the responses it gets.
 */
public class ServiceResponseListener implements MessageDispatcher.ResponseHandler {
    private final BaseService service;

    public ServiceResponseListener(BaseService service) {
        this.service = service;
    }

    @Override
    public void onResponse(ServiceCode code, Message message) {
        Logger.log(service.getClass().getSimpleName(), code + " -> " + message.getTemplateId());
    }
}
