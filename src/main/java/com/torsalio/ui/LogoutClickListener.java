package com.torsalio.ui;

import android.view.View;

import com.torsalio.app.App;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.StringUtils;

/**
 * Logout: the saved login is dropped and the screen closes with the logout result (4098).
 */
public class LogoutClickListener implements View.OnClickListener {
    private final ActivitySelfInfo activity;

    public LogoutClickListener(ActivitySelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.putBoolean("IS_LOGIN", false);
        prefs.putString("LOGIN_PASS", "");
        App.getInstance().getAccountStore().getUserInfo().setUserId(0);
        StringUtils.saveSetting("LOGIN_USERID_SAVE_FILE", "0");
        activity.setResult(4098);
        activity.finish();
    }
}
