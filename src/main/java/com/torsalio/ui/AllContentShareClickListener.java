package com.torsalio.ui;

/** Shares the contest through the program's share screen. */
public class AllContentShareClickListener extends ShareClickListener {

    public AllContentShareClickListener(ActivityBigContestAllContent activity) {
        super(activity);
    }
}
