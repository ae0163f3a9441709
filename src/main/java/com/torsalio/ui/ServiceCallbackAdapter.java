package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * A response callback for screens that only need the answer: callback gets the answer's template
 * id (0 when the request failed), the message, and the error number.
 */
public abstract class ServiceCallbackAdapter implements MessageDispatcher.ResponseCallback {

    public abstract void callback(int packetId, Object data, Object appdata);

    @Override
    public void onResponse(int error, Message message) {
        callback(message == null ? 0 : message.getTemplateId(), message, error);
    }
}
