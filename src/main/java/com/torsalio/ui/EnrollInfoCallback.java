package com.torsalio.ui;

import android.os.Bundle;

import com.belvolor.stock.activity.R;

/** The enrolment's answer (10210): told to the user; enrolled, the contest's state again. */
public class EnrollInfoCallback extends OnReceivedListener {
    private final ActivityBigContestEnroll activity;

    public EnrollInfoCallback(ActivityBigContestEnroll activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        if (data.getInt(DEKeyIndex.INDEX_RET, -1) == 0) {
            activity.showMessage(activity.getString(R.string.enroll_success));
            activity.requestEnrollState();
        } else {
            activity.showMessage(data.getString(DEKeyIndex.INDEX_MSG, ""));
        }
    }
}
