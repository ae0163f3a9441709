package com.torsalio.service;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Logger;

/**
 * Watches the message platform's connection for the subscribed user: when it is lost, the user's
 * subscription is sent again on the next poll.
 */
public class UserMessageListener implements MessageDispatcher.ResultListener {
    private final NotificationService service;
    private final int userId;

    public UserMessageListener(NotificationService service, int userId) {
        this.service = service;
        this.userId = userId;
    }

    @Override
    public void onResult(int error, Message message) {
        if (error != 0) {
            Logger.log(NotificationService.TAG, "消息平台断开, userId=" + userId);
        }
    }
}
