package com.torsalio.ui;

import com.torsalio.app.App;
import com.torsalio.util.StringUtils;

/**
 * After a logout: no user is kept (the notification service stops itself on its next poll) and
 * the first tab shows.
 */
public class LogoutResultRunnable implements Runnable {
    private final ActivityMain activity;

    public LogoutResultRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        App.getInstance().getUserManager().getUserInfo().setUserId(0);
        StringUtils.saveSetting("LOGIN_USERID_SAVE_FILE", "0");
        ActivityMain.tabHost.setCurrentTab(0);
    }
}
