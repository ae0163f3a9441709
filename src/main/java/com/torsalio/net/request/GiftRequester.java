package com.torsalio.net.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/**
 * Requests of the gift service, each with the user (field id*100+1): the gifts on sale (300101),
 * gifts a user received (300103, 61 offset), their prices (300105), the user's coins (300111), the
 * coin records (300113, 61 offset); giving gifts (300109: 30010901 giver, 30010902 receiver,
 * 30010903 the gifts, each 30010202 id).
 */
public class GiftRequester {

    public static void request(BaseActivity activity, int id, int userId) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_GIFT, id);
        if (m != null) {
            m.addUInt32(id * 100 + 1, userId);
            m.addUInt32(61, 0);
            send(activity, m);
        }
    }

    public static void give(BaseActivity activity, int userId, int toUserId, int[] giftIds) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_GIFT, 300109);
        if (m != null) {
            m.addUInt32(30010901, userId);
            m.addUInt32(30010902, toUserId);
            com.torsalio.esb.Sequence gifts = m.addSequence(30010903, giftIds.length);
            for (int id : giftIds) {
                gifts.addEntry().addUInt32(30010202, id);
            }
            send(activity, m);
        }
    }

    private static void send(BaseActivity activity, Message m) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_GIFT;
        request.message = m;
        activity.sendRequest(request);
    }
}
