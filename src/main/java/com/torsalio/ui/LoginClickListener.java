package com.torsalio.ui;

import android.view.View;

/**
 * "Already registered": back to the login screen, which opened this one.
 */
public class LoginClickListener implements View.OnClickListener {
    private final ActivityRegister activity;

    public LoginClickListener(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
