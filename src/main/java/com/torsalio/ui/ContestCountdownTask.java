package com.torsalio.ui;

import android.app.Activity;
import android.widget.TextView;

import java.util.TimerTask;

/** Each second: the time left until a contest's moment, shown in a text view. */
abstract class ContestCountdownTask extends TimerTask {
    private final Activity activity;
    long until;
    boolean started;

    ContestCountdownTask(Activity activity) {
        this.activity = activity;
    }

    abstract TextView view();

    /** Counts down to the moment; the first call starts the screen's timer. */
    void start(long until, Runnable startTimer) {
        this.until = until;
        if (!started) {
            started = true;
            startTimer.run();
        }
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                long left = Math.max(0, until - System.currentTimeMillis()) / 1000;
                view().setText(String.format("%d天%02d:%02d:%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60));
            }
        });
    }
}
