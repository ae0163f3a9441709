package com.torsalio.net.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/**
 * Orders of the simulated account at the trade service. 200101: 20010101 user, 20010102 security id,
 * 101 market, 20010103 count, 20010104 price, 20010105 buy (1) or sell (2), 20010106 followed user;
 * the answer 200102 carries the result (51) and its text (52). Lists: today's deals (2001009), today's
 * entrusts (2001011) and the history (200107), each with 20010701 user, 20010702 kind (1 entrust, 2
 * deal), 61 offset and 20010703 count; the answers are 2001010, 2001012 and 200108.
 */
public class OrderSubmitter {

    private static final int[] LIST_REQUESTS = { 2001009, 2001011, 200107 };

    public static void submit(BaseActivity activity, int userId, int stockId, int stockType, int count, double price,
                              int buyOrSell, int traceUserId) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_TRADE, 200101);
        if (m == null) {
            return;
        }
        m.addUInt32(20010101, userId);
        m.addUInt32(20010102, stockId);
        m.addUInt32(101, stockType);
        m.addUInt32(20010103, count);
        m.addDecimal(20010104, price);
        m.addUInt32(20010105, buyOrSell);
        m.addUInt32(20010106, traceUserId);
        send(activity, m);
    }

    /** list: 0 today's deals, 1 today's entrusts, 2 history. */
    public static void requestOrders(BaseActivity activity, int userId, int kind, int offset, int count, int list) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_TRADE, LIST_REQUESTS[list]);
        if (m == null) {
            return;
        }
        m.addUInt32(20010701, userId);
        m.addUInt32(20010702, kind);
        m.addUInt32(61, offset);
        m.addUInt32(20010703, count);
        send(activity, m);
    }

    private static void send(BaseActivity activity, Message m) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_TRADE;
        request.message = m;
        activity.sendRequest(request);
    }
}
