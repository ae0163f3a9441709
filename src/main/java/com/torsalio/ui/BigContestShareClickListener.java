package com.torsalio.ui;

/** Shares the contest through the program's share screen. */
public class BigContestShareClickListener extends ShareClickListener {

    public BigContestShareClickListener(ActivityBigContest activity) {
        super(activity);
    }
}
