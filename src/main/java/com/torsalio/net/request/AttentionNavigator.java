package com.torsalio.net.request;

import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Sequence;
import com.torsalio.model.ExpertItem;
import com.torsalio.net.MessageDispatcher;

import java.util.List;

/**
 * Requests of the community service about users, follows and holdings. Each sends its template with
 * the arguments as uint32 fields template * 100 + 1, + 2, ... in order (text last, as utf8); the
 * answer is the template + 1, which the calling screen listens for. The simulated account's screens
 * ask for a user's details (5029), the holdings (5047: 504701 user, 504702 security id or 0 for all,
 * 101 market; 5048) and the followed list (5055; 5056).
 */
public class AttentionNavigator {

    private static MessageDispatcher.ServiceRequest request(BaseActivity activity, ServiceCode code, int templateId, int... values) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = code;
        request.message = activity.sendSyncRequest(code, templateId);
        for (int i = 0; i < values.length; i++) {
            request.message.addUInt32(templateId * 100 + i + 1, values[i]);
        }
        return request;
    }

    private static void send(BaseActivity activity, int templateId, int... values) {
        activity.sendRequest(request(activity, ServiceCode.SVC_SNS, templateId, values));
    }

    /** A user's data (5029: user, asking user; 5030). */
    public static void navigate(BaseActivity activity, int userId, int myUserId) {
        send(activity, 5029, userId, myUserId);
    }

    public static void update(BaseActivity activity, int userId, int myUserId) {
        send(activity, 5029, userId, myUserId);
    }

    public static void sendRequest(BaseActivity activity, int userId, int myUserId) {
        send(activity, 5029, userId, myUserId);
    }

    public static void requestUserDetail(BaseActivity activity, int userId, int myUserId) {
        send(activity, 5029, userId, myUserId);
    }

    public static void requestUserInfo(BaseActivity activity, int userId) {
        send(activity, 5029, userId, App.getInstance().getAccountStore().getUserInfo().getUserId());
    }

    /** Joins the interaction platform under a user (807: device type, user; its messages are 808). */
    public static void joinInteraction(BaseActivity activity, int deviceType, int userId) {
        activity.sendRequest(request(activity, ServiceCode.SVC_INTERACTION_PLAT, 807, deviceType, userId));
    }

    /** A page of experts of a kind (5005: 50501 kind, 50502 page, 50503 page size; 5006). */
    public static void requestExperts(BaseActivity activity, int kind, int page, int pageSize) {
        MessageDispatcher.ServiceRequest request = request(activity, ServiceCode.SVC_SNS, 5005);
        request.message.addUInt32(50501, kind);
        request.message.addUInt32(50502, page);
        request.message.addUInt32(50503, pageSize);
        activity.sendRequest(request);
    }

    /** Follows (1) or unfollows (0) a user (5003: follower, followed, 1/0; 5004). */
    public static void updateAttention(BaseActivity activity, int userId, int targetUserId, int isFollow) {
        send(activity, 5003, userId, targetUserId, isFollow);
    }

    /** Follows (type 1) the experts of a list (5053: user, type, sequence 505303 of 505304 user ids; 5054). */
    public static void sendAttentionList(BaseActivity activity, int userId, int type, List<ExpertItem> experts) {
        MessageDispatcher.ServiceRequest request = request(activity, ServiceCode.SVC_SNS, 5053, userId, type);
        Sequence list = request.message.addSequence(505303, experts.size());
        for (ExpertItem expert : experts) {
            list.addEntry().addUInt32(505304, expert.getUserId());
        }
        activity.sendRequest(request);
    }

    /** The users a user follows (5017: user, page, page size; 5018). */
    public static void request(BaseActivity activity, int userId, int pageIndex, int pageSize) {
        send(activity, 5017, userId, pageIndex, pageSize);
    }

    /** The followed list of the simulated account's screens (5055; 5056). */
    public static void requestAttentionList(BaseActivity activity) {
        send(activity, 5055);
    }

    /** A user's followers (5019: user, offset, page size; 5020). */
    public static void requestFansList(BaseActivity activity, int userId, int offset, int pageSize) {
        send(activity, 5019, userId, offset, pageSize);
    }

    /**
     * The users of an answer to the followed list (5018) or requestFansList (5020): the page or offset
     * asked for (501702, 501902); each entry (501801, 502001) with user, nick, face and certification
     * in the fields after it. The first page replaces the list, a later one is added; a failed answer
     * leaves the list as it is.
     */
    public static void readUsers(Object answer, java.util.List<com.torsalio.model.CircleComment> users) {
        com.torsalio.esb.Message message = (com.torsalio.esb.Message) answer;
        if (message == null || message.getUInt32(51) != 0) {
            return;
        }
        int entries = message.getTemplateId() * 100 + 1;
        if (message.getUInt32(entries - 99) == 0) {
            users.clear();
        }
        com.torsalio.esb.Sequence seq = message.getSequence(entries);
        for (int i = 0; message.isHasField(entries) && i < seq.size(); i++) {
            com.torsalio.esb.Message m = seq.getMessageByIndex(i);
            com.torsalio.model.CircleComment user = new com.torsalio.model.CircleComment();
            user.setUserId(m.getUInt32(entries + 1));
            String name = new String(m.getUtf8(entries + 2), java.nio.charset.StandardCharsets.UTF_8);
            user.setNickName(name);
            user.setUserName(name);
            user.setFacePath(new String(m.getUtf8(entries + 3), java.nio.charset.StandardCharsets.UTF_8));
            user.setCertificationType(m.getAscii(entries + 4));
            users.add(user);
        }
    }

    /** Saves a position's buy reason (5041: 504101 the holding, 504102 the reason; 5042). */
    public static void saveReason(BaseActivity activity, int holdingId, String reason) {
        MessageDispatcher.ServiceRequest request = request(activity, ServiceCode.SVC_SNS, 5041, holdingId);
        request.message.addUtf8(504102, reason);
        activity.sendRequest(request);
    }

    /** A user's closed positions (5009 of type 1: 500903 the user; 5010). */
    public static void requestTransactionHistory(BaseActivity activity, int userId) {
        MessageDispatcher.ServiceRequest request = request(activity, ServiceCode.SVC_SNS, 5009);
        request.message.addUInt32(54, 1);
        request.message.addUInt32(500903, userId);
        activity.sendRequest(request);
    }

    /** The deals of a position (5009 of type 2: 500904 the position; 5010). */
    public static void requestHoldingTrades(BaseActivity activity, int holdingId) {
        MessageDispatcher.ServiceRequest request = request(activity, ServiceCode.SVC_SNS, 5009);
        request.message.addUInt32(54, 2);
        request.message.addUInt32(500904, holdingId);
        activity.sendRequest(request);
    }

    /** A deal's detail (5013: user, asking user; 5014). */
    public static void requestDealDetail(BaseActivity activity, int userId, int myUserId) {
        send(activity, 5013, userId, myUserId);
    }

    /** A position's figures (5013 of kind 4: 501302 the position; 5014). */
    public static void requestHolding(BaseActivity activity, int holdingId) {
        MessageDispatcher.ServiceRequest request = request(activity, ServiceCode.SVC_SNS, 5013);
        request.message.addUInt32(54, 4);
        request.message.addUInt32(501302, holdingId);
        activity.sendRequest(request);
    }

    /** The user's holdings, of one security or all (5047: user, security id, 101 market; 5048). */
    public static void requestHolding(BaseActivity activity, int userId, int stockId, int stockType) {
        MessageDispatcher.ServiceRequest request = request(activity, ServiceCode.SVC_SNS, 5047, userId, stockId);
        request.message.addUInt32(101, stockType);
        activity.sendRequest(request);
    }

    /** The comments on a position (5045: position; 5046). */
    public static void requestHoldingComments(BaseActivity activity, int holdingId) {
        send(activity, 5045, holdingId);
    }

    /** The user's details as the user sees them (5029: user, asking user; 5030). */
    public static void requestUserAttentions(BaseActivity activity, int userId, int myUserId) {
        send(activity, 5029, userId, myUserId);
    }

    /** Comments on a holding (5031: from user, holding, security, market, 503105 text; 5032). */
    public static void sendComment(BaseActivity activity, int fromUserId, int holdingId, int stockId, int marketId, String content) {
        MessageDispatcher.ServiceRequest request = request(activity, ServiceCode.SVC_SNS, 5031, fromUserId, holdingId, stockId, marketId);
        request.message.addUtf8(503105, content);
        activity.sendRequest(request);
    }

    /**
     * History data (301 on the history service): 54 type (0 minutes, 4 K-line), 30101 period (0
     * day, 1 week, 2 month), 30102 count (0: all), 30103 price adjustment, 30104 end date (0: up to the
     * latest), 102 security id, 101 market. The answer is 302.
     */
    public static void requestHistory(BaseActivity activity, int period, int count, int adjust, int endDate,
                                      int code, int market, int type) {
        MessageDispatcher.ServiceRequest request = request(activity, ServiceCode.SVC_HISTORYDATA, 301);
        request.message.addUInt32(54, type);
        request.message.addUInt32(30101, period);
        request.message.addUInt32(30102, count);
        request.message.addUInt32(30103, adjust);
        request.message.addUInt32(30104, endDate);
        request.message.addUInt32(102, code);
        request.message.addUInt32(101, market);
        activity.sendRequest(request);
    }
}
