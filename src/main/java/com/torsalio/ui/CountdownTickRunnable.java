package com.torsalio.ui;


/**
 * A later tick of the SMS code countdown.
 */
public class CountdownTickRunnable implements Runnable {
    private final ActivityRegister activity;

    public CountdownTickRunnable(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCountdown(false);
    }
}
