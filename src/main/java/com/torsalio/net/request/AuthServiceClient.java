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
}
