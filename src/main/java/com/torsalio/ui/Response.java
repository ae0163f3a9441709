package com.torsalio.ui;

import com.torsalio.esb.Message;

import java.nio.charset.StandardCharsets;

/**
 * A response as IReqCallback hands it on: getAll() gives its error number (the request's error, else
 * the result field 51) and error text (field 52), and the message (null when the request failed).
 */
public class Response {

    /** The parts of a response under the names the screens read. */
    public static class All {
        public int ErrNo;
        public String ErrInfo = "";
        public Message message;
    }

    private final All all = new All();

    public Response(int error, Message message) {
        all.message = message;
        all.ErrNo = error != 0 || message == null ? (error != 0 ? error : -1) : message.getInt32(51);
        if (message != null && message.isHasField(52)) {
            all.ErrInfo = new String(message.getUtf8(52), StandardCharsets.UTF_8);
        }
    }

    public All getAll() {
        return all;
    }
}
