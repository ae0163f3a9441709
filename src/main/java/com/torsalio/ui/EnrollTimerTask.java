package com.torsalio.ui;

import android.widget.TextView;

/** The time left until the contest starts (the enrolment closes). */
public class EnrollTimerTask extends ContestCountdownTask {
    private final ActivityBigContestEnroll activity;

    public EnrollTimerTask(ActivityBigContestEnroll activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    TextView view() {
        return activity.contestDateTopText;
    }
}
