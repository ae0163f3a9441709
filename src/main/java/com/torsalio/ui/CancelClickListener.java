package com.torsalio.ui;

import android.view.View;

/**
 * "Cancel": no one is followed.
 */
public class CancelClickListener implements View.OnClickListener {
    private final ActivityRecomAttention activity;

    public CancelClickListener(ActivityRecomAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
