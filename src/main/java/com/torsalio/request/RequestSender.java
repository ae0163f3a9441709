package com.torsalio.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/** Requests of the screens by service. */
public class RequestSender {

    /**
     * The contest service: the contests (10029: 1002901 user, 61 offset, 1002902 count -> 10030),
     * a contest's ranking (10149: 1014901 user, 1014902 contest, 61 offset, 1014903 count -> 10150),
     * a contest with the user's enrolment (10089: 1008901 user, 1008902 contest -> 10090) and the
     * enrolment (10209: 1020901 user, 1020902 contest -> 10210).
     */
    public static class BigContest {

        public static void requestContestList(BaseActivity activity, int userId, int page, int pageSize) {
            Message m = activity.sendSyncRequest(ServiceCode.SVC_BIG_CONTEST, 10029);
            if (m != null) {
                m.addUInt32(1002901, userId);
                m.addUInt32(61, page * pageSize);
                m.addUInt32(1002902, pageSize);
                send(activity, m);
            }
        }

        public static void requestRankingList(BaseActivity activity, int userId, int contestId, int page, int pageSize) {
            Message m = activity.sendSyncRequest(ServiceCode.SVC_BIG_CONTEST, 10149);
            if (m != null) {
                m.addUInt32(1014901, userId);
                m.addUInt32(1014902, contestId);
                m.addUInt32(61, page * pageSize);
                m.addUInt32(1014903, pageSize);
                send(activity, m);
            }
        }

        public static void requestEnrollState(BaseActivity activity, int userId, int contestId) {
            Message m = activity.sendSyncRequest(ServiceCode.SVC_BIG_CONTEST, 10089);
            if (m != null) {
                m.addUInt32(1008901, userId);
                m.addUInt32(1008902, contestId);
                send(activity, m);
            }
        }

        public static void enroll(BaseActivity activity, int userId, int contestId) {
            Message m = activity.sendSyncRequest(ServiceCode.SVC_BIG_CONTEST, 10209);
            if (m != null) {
                m.addUInt32(1020901, userId);
                m.addUInt32(1020902, contestId);
                send(activity, m);
            }
        }

        private static void send(BaseActivity activity, Message m) {
            ServiceRequest request = new ServiceRequest();
            request.serviceCode = ServiceCode.SVC_BIG_CONTEST;
            request.message = m;
            activity.sendRequest(request);
        }
    }
}
