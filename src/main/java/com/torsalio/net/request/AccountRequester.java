package com.torsalio.net.request;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.MessageDispatcher;

/**
 * Requests of the payment service about a user's money: the account (400117: 40011701 user,
 * 40011702 type, 40011703 offset; 400118), the balance (400119: 40011901 account; 400120), the bank
 * cards (400105: 40010501 user; 400106) and a recharge (400107: 40010701 user, 40010702 bank code,
 * 40010703 amount, 40010704 bank id; 400108). The calling screen listens for the answers.
 */
public class AccountRequester {

    private static MessageDispatcher.ServiceRequest request(BaseActivity activity, int templateId) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_FASTPAY;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_FASTPAY, templateId);
        return request;
    }

    public static void request(BaseActivity activity, int userId, int type, int offset) {
        MessageDispatcher.ServiceRequest request = request(activity, 400117);
        request.message.addUInt32(40011701, userId);
        request.message.addUInt32(40011702, type);
        request.message.addUInt32(40011703, offset);
        activity.sendRequest(request);
    }

    public static void requestAccountData(BaseActivity activity, int accountId, int type, int offset) {
        request(activity, accountId, type, offset);
    }

    public static void requestBalance(BaseActivity activity, int accountId) {
        MessageDispatcher.ServiceRequest request = request(activity, 400119);
        request.message.addUInt32(40011901, accountId);
        activity.sendRequest(request);
    }

    public static void queryBankCards(BaseActivity activity, int userId) {
        MessageDispatcher.ServiceRequest request = request(activity, 400105);
        request.message.addUInt32(40010501, userId);
        activity.sendRequest(request);
    }

    public static void sendRecharge(BaseActivity activity, int userId, String bankCode, float amount, int bankId) {
        MessageDispatcher.ServiceRequest request = request(activity, 400107);
        request.message.addUInt32(40010701, userId);
        request.message.addUtf8(40010702, bankCode);
        request.message.addDecimal(40010703, amount);
        request.message.addUInt32(40010704, bankId);
        activity.sendRequest(request);
    }
}
