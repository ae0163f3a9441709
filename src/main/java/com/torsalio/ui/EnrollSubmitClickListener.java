package com.torsalio.ui;

import android.view.View;

import com.torsalio.app.App;
import com.torsalio.request.RequestSender;

/** Enrols the user in the contest. */
public class EnrollSubmitClickListener implements View.OnClickListener {
    private final ActivityBigContestEnroll activity;

    public EnrollSubmitClickListener(ActivityBigContestEnroll activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RequestSender.BigContest.enroll(activity, App.getInstance().getUserManager().getUser().getUserId(), activity.contestId);
    }
}
