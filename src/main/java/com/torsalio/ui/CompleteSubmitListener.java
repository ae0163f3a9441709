package com.torsalio.ui;

import android.view.View;

import com.torsalio.net.request.AuthServiceClient;

/**
 * Registers with the phone, code, nickname and password once the input passes.
 */
public class CompleteSubmitListener implements View.OnClickListener {
    private final ActivityRegisterComplete activity;

    public CompleteSubmitListener(ActivityRegisterComplete activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            AuthServiceClient.register(activity, activity.registerInfo);
        }
    }
}
