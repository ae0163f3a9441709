package com.torsalio.protocol.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseService;
import com.torsalio.net.MessageDispatcher;

/**
 * Subscribes a user to the message platform (701: 70101 user id); its pushes come back as 702.
 * Asks the interaction platform for a page of the hot interactions (809: 80901 user id, 80902
 * page, 80903 page size; 810).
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

    public static void requestHotInteraction(BaseActivity activity, int userId, int page, int pageSize) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_INTERACTION_PLAT;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_INTERACTION_PLAT, 809);
        request.message.addUInt32(80901, userId);
        request.message.addUInt32(80902, page);
        request.message.addUInt32(80903, pageSize);
        activity.sendRequest(request);
    }
}
