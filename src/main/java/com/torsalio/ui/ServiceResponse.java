package com.torsalio.ui;

import com.torsalio.esb.Message;

/**
 * A response as MessageHandler hands it on: the message (null when the request failed) and its
 * result field 51.
 */
public class ServiceResponse {
    private final int error;
    private final Message message;

    public ServiceResponse(int error, Message message) {
        this.error = error;
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public int getResult() {
        return message == null ? -1 : message.getInt32(51);
    }
}
