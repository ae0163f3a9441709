package com.torsalio.service;

import com.torsalio.esb.Message;
import com.torsalio.model.PushMessage;
import com.torsalio.net.MessageDispatcher;

/**
 * The message platform's pushes (702) for the notification service.
 */
public class FileServiceListener implements MessageDispatcher.ResponseCallback {
    private final NotificationService service;

    public FileServiceListener(NotificationService service) {
        this.service = service;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error == 0) {
            service.handlePush(PushMessage.from(message));
        }
    }
}
