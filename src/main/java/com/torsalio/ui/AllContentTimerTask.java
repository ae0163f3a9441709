package com.torsalio.ui;

import android.widget.TextView;

/** The time left until the contest ends. */
public class AllContentTimerTask extends ContestCountdownTask {
    private final ActivityBigContestAllContent activity;

    public AllContentTimerTask(ActivityBigContestAllContent activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    TextView view() {
        return activity.dateTopText;
    }
}
