package com.torsalio.net.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher.ServiceRequest;

/**
 * Requests of the payment service. The account (400101: 40010101 user, 40010102 what: 1 the
 * account, 2 coins out to the balance, 3 coins in from the balance; 40010103 amount) -> 400102;
 * the user's bank cards (400107 or 400111: 40010101 user) -> 400108 or 400112; a recharge (400105:
 * 40010101 user, 40010208 bank code, 40010103 amount, 40010402 bank id) -> 400106; the balance or a
 * withdrawal (400113: 40010101 user, 40010103 amount, 0 to ask only) -> 400114; a card to bind
 * (400109) -> 400110; the supported banks (400103) -> 400104; the pay settings (400117) -> 400118;
 * the balance records (400119: 40010101 user, 61 offset; all from there, the screen has no pages) -> 400120.
 */
public class AccountRequester {

    public static void request(BaseActivity activity, int userId, int what, int amount) {
        Message m = message(activity, 400101, userId);
        if (m != null) {
            m.addUInt32(40010102, what);
            m.addDecimal(40010103, amount);
            send(activity, m);
        }
    }

    public static void requestAccountData(BaseActivity activity, int userId, int what, int amount) {
        request(activity, userId, what, amount);
    }

    public static void requestBalance(BaseActivity activity, int userId) {
        withdraw(activity, userId, 0);
    }

    public static void withdraw(BaseActivity activity, int userId, float amount) {
        Message m = message(activity, 400113, userId);
        if (m != null) {
            m.addDecimal(40010103, amount);
            send(activity, m);
        }
    }

    /** The cards as the recharge screen asks for them (400108). */
    public static void queryBankCards(BaseActivity activity, int userId) {
        Message m = message(activity, 400107, userId);
        if (m != null) {
            send(activity, m);
        }
    }

    public static void sendRecharge(BaseActivity activity, int userId, String bankCode, float amount, int bankId) {
        Message m = message(activity, 400105, userId);
        if (m != null) {
            m.addUtf8(40010208, bankCode);
            m.addDecimal(40010103, amount);
            m.addUInt32(40010402, bankId);
            send(activity, m);
        }
    }

    /** Asks the payment service for what the user's screens show: cards (400111), settings (400117), records (400119). */
    public static void requestList(BaseActivity activity, int userId, int requestId) {
        Message m = message(activity, requestId, userId);
        if (m != null) {
            m.addUInt32(61, 0);
            send(activity, m);
        }
    }

    /** The supported banks (400103). */
    public static void requestBanks(BaseActivity activity) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_FASTPAY, 400103);
        if (m != null) {
            send(activity, m);
        }
    }

    /** 400109: 40010101 user, 40010208 bank, 40010213 holder, 40010210 card number, 40010214 CVN, 40010215 id card, 40010211 phone, 40010212 card type. */
    public static void bindCard(BaseActivity activity, int userId, String bankCode, String holder, String number, String cvn,
                                String idCard, String phone, int cardType) {
        Message m = message(activity, 400109, userId);
        if (m != null) {
            m.addUtf8(40010208, bankCode);
            m.addUtf8(40010213, holder);
            m.addUtf8(40010210, number);
            m.addUtf8(40010214, cvn);
            m.addUtf8(40010215, idCard);
            m.addUtf8(40010211, phone);
            m.addUInt32(40010212, cardType);
            send(activity, m);
        }
    }

    private static Message message(BaseActivity activity, int id, int userId) {
        Message m = activity.sendSyncRequest(ServiceCode.SVC_FASTPAY, id);
        if (m != null) {
            m.addUInt32(40010101, userId);
        }
        return m;
    }

    private static void send(BaseActivity activity, Message m) {
        ServiceRequest request = new ServiceRequest();
        request.serviceCode = ServiceCode.SVC_FASTPAY;
        request.message = m;
        activity.sendRequest(request);
    }
}
