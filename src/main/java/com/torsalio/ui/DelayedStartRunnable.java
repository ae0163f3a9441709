package com.torsalio.ui;

/**
 * Started without a network: after the pause the splash loads anyway; if the services still
 * cannot be reached it shows the network error.
 */
public class DelayedStartRunnable implements Runnable {
    private final ActivityInitData activity;

    public DelayedStartRunnable(ActivityInitData activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.new InitThread().start();
        }
    }
}
