package com.torsalio.ui;

import android.view.View;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * The position owner's home data (5030: user 503001, nick 503002, face 503003, certification
 * 503004 "1"): name, face and the adviser mark.
 */
public class AccountInfoResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusDealList activity;

    public AccountInfoResponseListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(503001) != activity.userId) {
            return;
        }
        activity.userNameText.setText(new String(message.getUtf8(503002), StandardCharsets.UTF_8));
        activity.facePath = new String(message.getUtf8(503003), StandardCharsets.UTF_8);
        activity.refreshUserFace();
        activity.certIcon.setVisibility("1".equals(message.getAscii(503004)) ? View.VISIBLE : View.GONE);
    }
}
