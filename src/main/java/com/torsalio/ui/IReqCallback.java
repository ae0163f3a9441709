package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Logger;

/**
 * A callback that gets each response of its template id as a Response (failed requests too, with
 * ErrNo set to the error).
 */
public abstract class IReqCallback implements MessageDispatcher.ResponseCallback {

    public abstract void onRespond(Response response);

    @Override
    public void onResponse(int error, Message message) {
        onRespond(new Response(error, message));
    }

    /** Logs a response's error number and text. */
    public void logErrStr(Response response) {
        Logger.log("IReqCallback", "ErrNo=" + response.getAll().ErrNo + " ErrInfo=" + response.getAll().ErrInfo);
    }
}
