package com.torsalio.net.request;

import android.app.Activity;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/**
 * Requests of the social service about users, their follows and holdings: user details 5029 (502901
 * user, 502902 asking user) -> 5030, a holding 5047 (504701 user, 504702 security id, 101 market) ->
 * 5048, the followed list 5055 -> 5056.
 */
public class AttentionNavigator {

    /** The user's details as the user sees them (the simulated account's screens). */
    public static void update(Activity activity, int userId, int myUserId) {
        requestUserAttentions((BaseActivity) activity, userId, myUserId);
    }

    public static void requestUserAttentions(BaseActivity activity, int userId, int myUserId) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5029);
        if (m != null) {
            m.addUInt32(502901, userId);
            m.addUInt32(502902, myUserId);
            send(activity, m);
        }
    }

    public static void requestHolding(BaseActivity activity, int userId, int stockId, int stockType) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5047);
        if (m != null) {
            m.addUInt32(504701, userId);
            m.addUInt32(504702, stockId);
            m.addUInt32(101, stockType);
            send(activity, m);
        }
    }

    public static void requestAttentionList(BaseActivity activity) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5055);
        if (m != null) {
            send(activity, m);
        }
    }

    private static void send(BaseActivity activity, Message m) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNS;
        request.message = m;
        activity.sendRequest(request);
    }
}
