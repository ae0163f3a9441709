package com.torsalio.ui;

import android.view.View;

/**
 * The home's refresh button: the user's data again.
 */
public class HeniusRightButtonClickListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusRightButtonClickListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestHomeData();
    }
}
