package com.torsalio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "FILTER_LOGINED": a login happened elsewhere; the main screen takes the saved login over.
 */
public class LoginReceiver extends BroadcastReceiver {
    private final ActivityMain activity;

    public LoginReceiver(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.restoreLogin();
    }
}
