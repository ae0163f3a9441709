package com.torsalio.ui;

import com.torsalio.esb.Message;

import java.nio.charset.StandardCharsets;

/**
 * A response as IReqCallback hands it on: ErrNo is the result (field 51) or the request's error,
 * ErrInfo the server's text (field 52), the message itself null when the request failed.
 */
public class Response {
    public final int ErrNo;
    public final String ErrInfo;
    public final Message message;

    public Response(int error, Message message) {
        this.message = message;
        this.ErrNo = error != 0 || message == null ? (error != 0 ? error : -1) : message.getInt32(51);
        this.ErrInfo = message != null && message.isHasField(52)
                ? new String(message.getUtf8(52), StandardCharsets.UTF_8) : "";
    }

    public Response getAll() {
        return this;
    }
}
