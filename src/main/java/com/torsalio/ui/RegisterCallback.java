package com.torsalio.ui;


/**
 * A login done from the register screen (604, e.g. by QQ): the screen closes.
 */
public class RegisterCallback extends MessageHandler {
    private final ActivityRegister activity;

    public RegisterCallback(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        activity.finish();
    }
}
