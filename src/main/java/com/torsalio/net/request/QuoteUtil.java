package com.torsalio.net.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/** A stock's quote at the snapshot service: 203 (101 market, 20301 security id), answered by 204. */
public class QuoteUtil {

    public static void requestQuote(BaseActivity activity, int stockId, int stockType) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_SNAPSHOT, 203);
        if (m == null) {
            return;
        }
        m.addUInt32(101, stockType);
        m.addUInt32(20301, stockId);
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNAPSHOT;
        request.message = m;
        activity.sendRequest(request);
    }
}
