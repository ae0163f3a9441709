package com.torsalio.ui;

import android.view.View;

/**
 * The success page's back.
 */
public class BackButtonListener implements View.OnClickListener {
    private final ActivityGetPass activity;

    public BackButtonListener(ActivityGetPass activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
