package com.torsalio.base;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Logger;

/**
 * A background service's log of failed requests and lost connections.
 */
public class ServiceErrorListener implements MessageDispatcher.ErrorHandler {
    private final BaseService service;

    public ServiceErrorListener(BaseService service) {
        this.service = service;
    }

    @Override
    public void onError(ServiceCode code, int error) {
        Logger.log(service.getClass().getSimpleName(), code + " error " + error);
    }
}
