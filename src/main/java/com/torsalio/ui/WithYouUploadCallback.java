package com.torsalio.ui;

import com.torsalio.net.request.AuthServiceClient;

/**
 * A verification changed (620): its state is asked for again.
 */
public class WithYouUploadCallback extends MessageHandler {
    private final ActivityAuthSecurity activity;

    public WithYouUploadCallback(ActivityAuthSecurity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        AuthServiceClient.checkAuth(activity, 0, activity.userId);
    }
}
