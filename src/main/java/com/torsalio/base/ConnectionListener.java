package com.torsalio.base;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.net.MessageDispatcher;

/**
 * Tells the user when a screen's request found no connection.
 */
public class ConnectionListener implements MessageDispatcher.ErrorHandler {
    private final BaseActivity activity;

    public ConnectionListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(ServiceCode code, int error) {
        if (!activity.isFinishing()) {
            activity.showMessage("网络异常,请稍候重试！");
        }
    }
}
