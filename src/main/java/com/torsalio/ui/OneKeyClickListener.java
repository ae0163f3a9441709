package com.torsalio.ui;

import android.view.View;

/**
 * "Follow all ticked".
 */
public class OneKeyClickListener implements View.OnClickListener {
    private final ActivityRecomAttention activity;

    public OneKeyClickListener(ActivityRecomAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendAttention();
    }
}
