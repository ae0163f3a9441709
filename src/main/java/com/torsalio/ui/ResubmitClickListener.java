package com.torsalio.ui;

import android.view.View;

/**
 * A refused verification: the form again.
 */
public class ResubmitClickListener implements View.OnClickListener {
    private final ActivityAuthSecurity activity;

    public ResubmitClickListener(ActivityAuthSecurity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.initViews();
        activity.uploadPane.setVisibility(View.VISIBLE);
        activity.setTitleTextAction("提交", activity.clickListener);
    }
}
