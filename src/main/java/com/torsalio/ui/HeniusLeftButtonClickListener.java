package com.torsalio.ui;

import android.view.View;

/**
 * The home's back button.
 */
public class HeniusLeftButtonClickListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusLeftButtonClickListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
