package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.model.CircleComment;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * The user's home data (5030: user 503001, nick 503002) names the history in the title.
 */
public class HistoryUserDetailHandler implements MessageDispatcher.ResponseCallback {
    private final ActivityHistoryTransaction activity;

    public HistoryUserDetailHandler(ActivityHistoryTransaction activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        CircleComment user = new CircleComment();
        user.setUserId(message.getUInt32(503001));
        user.setNickName(new String(message.getUtf8(503002), StandardCharsets.UTF_8));
        activity.updateTitle(user);
    }
}
