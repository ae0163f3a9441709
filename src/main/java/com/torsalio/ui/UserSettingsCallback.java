package com.torsalio.ui;


/**
 * The user's community data (5030): the rows show again.
 */
public class UserSettingsCallback extends MessageHandler {
    private final ActivitySelfInfo activity;

    public UserSettingsCallback(ActivitySelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        activity.refreshRows();
    }
}
