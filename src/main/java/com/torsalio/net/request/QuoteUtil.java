package com.torsalio.net.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/**
 * Quote requests of the stock detail and the order screen on the snapshot and history services.
 */
public class QuoteUtil {

    /** The security's snapshot (201, answered by 202), its latest deals (203, by 204) and its order book (209, by 210). */
    public static void requestQuote(BaseActivity activity, int code, int market) {
        ServiceRequest snapshot = request(activity, 201);
        Message entry = snapshot.message.addSequence(20101, 1).addEntry();
        entry.addUInt32(102, code);
        entry.addUInt32(101, market);
        snapshot.message.addUInt32(10, 0);
        activity.sendRequest(snapshot);
        for (int id : new int[] { 203, 209 }) {
            ServiceRequest request = request(activity, id);
            request.message.addUInt32(102, code);
            request.message.addUInt32(101, market);
            activity.sendRequest(request);
        }
    }

    /** The day's minute line up to a time hhmm (history 301 of type 0 with 30105 time, answered by 302). */
    public static void requestMinuteLine(BaseActivity activity, int code, int market, int time) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_HISTORYDATA;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_HISTORYDATA, 301);
        request.message.addUInt32(54, 0);
        request.message.addUInt32(30105, time);
        request.message.addUInt32(102, code);
        request.message.addUInt32(101, market);
        activity.sendRequest(request);
    }

    private static ServiceRequest request(BaseActivity activity, int templateId) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNAPSHOT;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_SNAPSHOT, templateId);
        return request;
    }
}
