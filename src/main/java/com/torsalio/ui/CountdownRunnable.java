package com.torsalio.ui;


/**
 * Starts the SMS code countdown (its first tick at once).
 */
public class CountdownRunnable implements Runnable {
    private final ActivityRegister activity;

    public CountdownRunnable(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCountdown(true);
    }
}
