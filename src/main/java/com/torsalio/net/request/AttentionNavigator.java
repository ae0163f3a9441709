package com.torsalio.net.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/**
 * Request senders of the screens, each on the screen's dispatcher; the answers go to the callbacks
 * the screen registered.
 */
public class AttentionNavigator {

    /**
     * History data (301 on the history service): 54 type (0 minutes, 4 K-line), 30101 period (0
     * day, 1 week, 2 month), 30102 count (0: all), 30103 price adjustment, 30104 end date (0: up to the
     * latest), 102 security id, 101 market. The answer is 302.
     */
    public static void requestHistory(BaseActivity activity, int period, int count, int adjust, int endDate,
                                      int code, int market, int type) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_HISTORYDATA;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_HISTORYDATA, 301);
        request.message.addUInt32(54, type);
        request.message.addUInt32(30101, period);
        request.message.addUInt32(30102, count);
        request.message.addUInt32(30103, adjust);
        request.message.addUInt32(30104, endDate);
        request.message.addUInt32(102, code);
        request.message.addUInt32(101, market);
        activity.sendRequest(request);
    }

    /** A user's home data (5029: 502901 the user, 502902 the one asking), answered by 5030. */
    public static void requestUserDetail(BaseActivity activity, int userId, int loginUserId) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNS;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5029);
        request.message.addUInt32(502901, userId);
        request.message.addUInt32(502902, loginUserId);
        activity.sendRequest(request);
    }

    /** Follows (isFollow 1) or stops following (0) a user (5003: 500301 follower, 500302 followed, 500303), answered by 5004. */
    public static void updateAttention(BaseActivity activity, int userId, int targetId, int isFollow) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNS;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5003);
        request.message.addUInt32(500301, userId);
        request.message.addUInt32(500302, targetId);
        request.message.addUInt32(500303, isFollow);
        activity.sendRequest(request);
    }

    /** A page of the users a user follows (5017: 501701 user, 501702 page, 501703 size), answered by 5018. */
    public static void request(BaseActivity activity, int userId, int page, int pageSize) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNS;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5017);
        request.message.addUInt32(501701, userId);
        request.message.addUInt32(501702, page);
        request.message.addUInt32(501703, pageSize);
        activity.sendRequest(request);
    }

    /** A user's closed positions (5009 of type 1: 500903 the user), answered by 5010. */
    public static void requestTransactionHistory(BaseActivity activity, int userId) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNS;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5009);
        request.message.addUInt32(54, 1);
        request.message.addUInt32(500903, userId);
        activity.sendRequest(request);
    }
}
