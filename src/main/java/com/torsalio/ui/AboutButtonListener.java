package com.torsalio.ui;

import android.view.View;

/**
 * The about screen's two tabs.
 */
public class AboutButtonListener implements View.OnClickListener {
    private final ActivityAbout activity;

    public AboutButtonListener(ActivityAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onTabClicked(v.getId());
    }
}
