package com.torsalio.ui;

import android.view.View;

/**
 * The title bar's back.
 */
public class BackClickListener implements View.OnClickListener {
    private final ActivityFeedback activity;

    public BackClickListener(ActivityFeedback activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
