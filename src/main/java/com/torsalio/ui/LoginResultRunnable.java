package com.torsalio.ui;

/**
 * After the login screen reported a login: the main screen takes the login over.
 */
public class LoginResultRunnable implements Runnable {
    private final ActivityMain activity;

    public LoginResultRunnable(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.restoreLogin();
    }
}
