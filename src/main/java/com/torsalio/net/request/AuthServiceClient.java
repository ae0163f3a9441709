package com.torsalio.net.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Handle;
import com.torsalio.esb.Message;
import com.torsalio.esb.Service;
import com.torsalio.model.CircleComment;
import com.torsalio.model.RegisterInfo;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Logger;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.StringUtils;

import java.nio.charset.StandardCharsets;

/**
 * Login at the auth service (603: 60301 login type, 60302 phone or third-party number, 60303
 * password; 604: 51 result, 60401 user id, 60402 user name, 60403 user number). A login is saved
 * (prefs IS_LOGIN, LOGIN_USERID, LOGIN_TYPE, LOGIN_USER_NAME, LOGIN_CONTACT_VALUE, LOGIN_PASS and
 * the saved user id the notification service reads) and announced by the local broadcasts
 * FILTER_REGISTER_LOGINED and FILTER_LOGINED; a refusal is told to the user.
 */
public class AuthServiceClient {

    private static final String TAG = AuthServiceClient.class.getSimpleName();

    public static void login(final BaseActivity activity, final int type, final String value, final String pass,
                             final String label) {
        Service service = App.getInstance().getServiceManager().getService(ServiceCode.SVC_AUTH);
        if (service == null) return;
        service.asyncRequest(new Service.EsbListener() {
            @Override
            public void onAccept(Service s, int error, Handle handle) {
            }

            @Override
            public void onRequested(Service s, int error, Handle handle) {
                if (error != 0) {
                    fail(activity, label);
                    return;
                }
                Message request = s.createMessage(603);
                request.addUInt32(60301, type);
                request.addUtf8(60302, value);
                request.addUtf8(60303, pass);
                handle.send(request);
            }

            @Override
            public void onReceiveMessage(Handle handle, int error, final Message message) {
                handle.close();
                if (error != 0 || message.getInt32(51) != 0) {
                    Logger.log(TAG, "login refused: " + (error != 0 ? error : message.getInt32(51)));
                    fail(activity, label);
                    return;
                }
                CircleComment user = App.getInstance().getUserManager().getUserInfo();
                user.setUserId(message.getUInt32(60401));
                user.setUserName(new String(message.getUtf8(60402), StandardCharsets.UTF_8));
                user.setUserNumber(new String(message.getUtf8(60403), StandardCharsets.UTF_8));
                user.setLoginType(type);
                PrefsManager prefs = PrefsManager.getInstance();
                prefs.putBoolean("IS_LOGIN", true);
                prefs.putInt("LOGIN_USERID", user.getUserId());
                prefs.putInt("LOGIN_TYPE", type);
                prefs.putString("LOGIN_USER_NAME", user.getUserName());
                prefs.putString("LOGIN_CONTACT_VALUE", value);
                prefs.putString("LOGIN_PASS", type == 1 ? pass : "");
                StringUtils.saveSetting("LOGIN_USERID_SAVE_FILE", "" + user.getUserId());
                LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(App.getInstance());
                broadcasts.sendBroadcast(new Intent("FILTER_REGISTER_LOGINED"));
                broadcasts.sendBroadcast(new Intent("FILTER_LOGINED"));
            }
        });
    }

    /** A QQ or WeChat account, by its number, with no password. */
    public static void loginThirdParty(BaseActivity activity, int type, String number) {
        login(activity, type, number, "", activity.getString(type == 4 ? R.string.qq_login : R.string.weixin_login));
    }

    private static void fail(final BaseActivity activity, final String label) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Logger.showToast(activity, label + activity.getString(R.string.login_err));
            }
        });
    }

    /** A new request of the auth service, sent through the screen's dispatcher by send(). */
    private static MessageDispatcher.ServiceRequest request(BaseActivity activity, int templateId) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_AUTH;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_AUTH, templateId);
        return request;
    }

    /** An SMS code to the phone (609: 60901 phone, 60902 purpose 1 register, 2 reset, 3 bind; 610: 51 result). */
    public static void requestCheckCode(BaseActivity activity, String phone, int purpose) {
        MessageDispatcher.ServiceRequest request = request(activity, 609);
        if (request.message == null) return;
        request.message.addUtf8(60901, phone);
        request.message.addUInt32(60902, purpose);
        activity.sendRequest(request);
        StringUtils.saveSetting("CHECK_CODE_TIME", "" + StringUtils.getCurrentTime());
    }

    /** Registers a user (601: 60101 phone, 60102 SMS code, 60103 nickname, 60104 password, 60105 type; 602: 51 result). */
    public static void register(BaseActivity activity, RegisterInfo info) {
        MessageDispatcher.ServiceRequest request = request(activity, 601);
        if (request.message == null) return;
        request.message.addUtf8(60101, info.getPhone());
        request.message.addUtf8(60102, info.getCheckCode());
        request.message.addUtf8(60103, info.getNickname());
        request.message.addUtf8(60104, info.getPassword());
        request.message.addUInt32(60105, info.getType());
        activity.sendRequest(request);
    }

    /** Binds a phone to the signed-in user (605: 60501 phone, 60502 SMS code, 60503 password; 606: 51 result). */
    public static void bindPhone(BaseActivity activity, String phone, String checkCode, String pass) {
        MessageDispatcher.ServiceRequest request = request(activity, 605);
        if (request.message == null) return;
        request.message.addUtf8(60501, phone);
        request.message.addUtf8(60502, checkCode);
        request.message.addUtf8(60503, pass);
        activity.sendRequest(request);
    }

    /** A new password by SMS code (611: 61101 phone, 61102 SMS code, 61103 password; 612: 51 result, 52 text). */
    public static void resetPassword(BaseActivity activity, String phone, String checkCode, String pass) {
        MessageDispatcher.ServiceRequest request = request(activity, 611);
        if (request.message == null) return;
        request.message.addUtf8(61101, phone);
        request.message.addUtf8(61102, checkCode);
        request.message.addUtf8(61103, pass);
        activity.sendRequest(request);
    }

    /**
     * Changes the signed-in user's profile (613: 54 what, 1 name and sex: 60001 name, 60002 sex;
     * 2 password: 60003 old, 60004 new; the face is 54 = 0 with 60006; 614: 51 result).
     */
    public static void updateInfo(BaseActivity activity, String name, int sex) {
        MessageDispatcher.ServiceRequest request = request(activity, 613);
        if (request.message == null) return;
        request.message.addUInt32(54, 1);
        request.message.addUtf8(60001, name);
        request.message.addUInt32(60002, sex);
        activity.sendRequest(request);
    }

    public static void changePassword(BaseActivity activity, String oldPass, String newPass) {
        MessageDispatcher.ServiceRequest request = request(activity, 613);
        if (request.message == null) return;
        request.message.addUInt32(54, 2);
        request.message.addUtf8(60003, oldPass);
        request.message.addUtf8(60004, newPass);
        activity.sendRequest(request);
    }

    /**
     * The user's profile (615: 61501 user id; 616: 51 result, 60001 nickname, 60002 sex (1 male, 2
     * female), 60005 phone, 60006 face, 60007 adviser status (0 verified), 60008 id card).
     */
    public static void syncAuthInfo(BaseActivity activity, int userId) {
        MessageDispatcher.ServiceRequest request = request(activity, 615);
        if (request.message == null) return;
        request.message.addUInt32(61501, userId);
        activity.sendRequest(request);
    }

    /**
     * Adviser verification: its state (621: 54 type, 62101 user id; 622: 51 result, 62201 state 0
     * none, 1 waiting, 2 passed, 3 refused, 62202 name, 62203 id card).
     */
    public static void checkAuth(BaseActivity activity, int type, int userId) {
        MessageDispatcher.ServiceRequest request = request(activity, 621);
        if (request.message == null) return;
        request.message.addUInt32(54, type);
        request.message.addUInt32(62101, userId);
        activity.sendRequest(request);
    }

    /** Hands in a verification (617: 61701 user id, 61702 name, 61703 id card, 61704-61706 the three pictures' paths; 618: 51 result). */
    public static void submitAuth(BaseActivity activity, int userId, String name, String idCard, String face, String back,
                                  String withYou) {
        MessageDispatcher.ServiceRequest request = request(activity, 617);
        if (request.message == null) return;
        request.message.addUInt32(61701, userId);
        request.message.addUtf8(61702, name);
        request.message.addUtf8(61703, idCard);
        request.message.addUtf8(61704, face);
        request.message.addUtf8(61705, back);
        request.message.addUtf8(61706, withYou);
        activity.sendRequest(request);
    }
}
