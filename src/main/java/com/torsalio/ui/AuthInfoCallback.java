package com.torsalio.ui;

import com.torsalio.app.App;
import com.torsalio.esb.Message;
import com.torsalio.model.CircleComment;

import java.nio.charset.StandardCharsets;

/**
 * The profile (616): nickname, sex, phone, face, adviser state and id card go to the signed-in
 * user, and the rows show them.
 */
public class AuthInfoCallback extends MessageHandler {
    private final ActivitySelfInfo activity;

    public AuthInfoCallback(ActivitySelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        Message m = response.getMessage();
        CircleComment user = App.getInstance().getAccountStore().getUserInfo();
        user.setNickName(text(m, 60001));
        user.setSex(m.isHasField(60002) ? (m.getInt32(60002) == 2 ? "女" : "男") : "");
        user.setPhone(text(m, 60005));
        user.setFacePath(text(m, 60006));
        user.setAuthStatus(m.isHasField(60007) ? "" + m.getInt32(60007) : "");
        user.setIdCard(text(m, 60008));
        activity.refreshRows();
    }

    private static String text(Message m, int field) {
        return m.isHasField(field) ? new String(m.getUtf8(field), StandardCharsets.UTF_8) : "";
    }
}
