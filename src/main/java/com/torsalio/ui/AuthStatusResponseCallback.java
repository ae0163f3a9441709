package com.torsalio.ui;


/**
 * A profile change went through (614): the profile is fetched again.
 */
public class AuthStatusResponseCallback extends MessageHandler {
    private final ActivitySelfInfo activity;

    public AuthStatusResponseCallback(ActivitySelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        activity.syncUserInfo();
    }
}
