package com.torsalio.ui;

import android.view.View;

/**
 * The verification handed in (618): it waits for review.
 */
public class BackUploadCallback extends MessageHandler {
    private final ActivityAuthSecurity activity;

    public BackUploadCallback(ActivityAuthSecurity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        activity.initViews();
        activity.waitPane.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFailed(ServiceResponse response) {
        activity.showMessage("提交失败,请重试");
    }
}
