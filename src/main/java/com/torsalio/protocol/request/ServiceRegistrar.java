package com.torsalio.protocol.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseService;
import com.torsalio.net.MessageDispatcher;

/**
 * Registers a user's device with the interaction platform (807: 80701 device type, 80702 user id);
 * its pushes come back as 808.
 */
public class ServiceRegistrar {

    public static void register(BaseService service, int deviceType, int userId) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_INTERACTION_PLAT;
        request.message = service.sendSyncRequest(ServiceCode.SVC_INTERACTION_PLAT, 807);
        if (request.message != null) {
            request.message.addUInt32(80701, deviceType);
            request.message.addUInt32(80702, userId);
            service.registerErrorListener(request);
        }
    }
}
