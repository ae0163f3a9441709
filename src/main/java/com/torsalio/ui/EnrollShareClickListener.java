package com.torsalio.ui;

/** Shares the contest through the program's share screen. */
public class EnrollShareClickListener extends ShareClickListener {

    public EnrollShareClickListener(ActivityBigContestEnroll activity) {
        super(activity);
    }
}
