package com.torsalio.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The splash's dialogs, shown on the main thread for the states its jobs post: 1 optional update,
 * 2 forced update, 3 user agreement, 4 network error.
 */
public class StateHandler extends Handler {

    /** Key of the accepted agreement in the useragree_pref preferences. */
    static final String AGREED = "useragree";

    private final ActivityInitData activity;

    public StateHandler(ActivityInitData activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                activity.showUpdateDialog();
                break;
            case 2:
                activity.showForceUpdateDialog();
                break;
            case 3:
                activity.showUserAgreement();
                break;
            case 4:
                activity.showNetworkError();
                break;
            default:
                break;
        }
    }
}
