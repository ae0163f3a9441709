package com.torsalio.ui;

import android.view.View;

/**
 * The title bar's back.
 */
public class CompleteBackClickListener implements View.OnClickListener {
    private final ActivityRegisterComplete activity;

    public CompleteBackClickListener(ActivityRegisterComplete activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
