package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.model.CircleComment;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * The user's home data (5030: user 503001, nick 503002, face 503003, certification 503004,
 * follows 503005, fans 503006, stocks 503007, followed by the asker 503008) shows on the home.
 */
public class HeniusUserDetailHandler implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusHome activity;

    public HeniusUserDetailHandler(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(503001) != activity.heniusUserId) {
            return;
        }
        activity.showUserInfo(user(message));
    }

    /** The user of a 5030 answer. */
    static CircleComment user(Message message) {
        CircleComment user = new CircleComment();
        user.setUserId(message.getUInt32(503001));
        user.setNickName(new String(message.getUtf8(503002), StandardCharsets.UTF_8));
        user.setFacePath(new String(message.getUtf8(503003), StandardCharsets.UTF_8));
        user.setCertificationType(message.getAscii(503004));
        user.setAttentionCount(message.getUInt32(503005));
        user.setFansCount(message.getUInt32(503006));
        user.setSelfSelectCount(message.getUInt32(503007));
        user.setFollowStatus(message.getUInt32(503008));
        return user;
    }
}
