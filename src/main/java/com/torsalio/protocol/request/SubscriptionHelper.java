package com.torsalio.protocol.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseService;
import com.torsalio.net.MessageDispatcher;

/**
 * Subscribes a user to the message platform (701: 70101 user id); its pushes come back as 702.
 */
public class SubscriptionHelper {

    public static void subscribe(BaseService service, int userId) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_MESSAGE_PLAT;
        request.message = service.sendSyncRequest(ServiceCode.SVC_MESSAGE_PLAT, 701);
        if (request.message != null) {
            request.message.addUInt32(70101, userId);
            service.registerErrorListener(request);
        }
    }
}
