package com.torsalio.ui;

import android.view.View;

/**
 * The home's follow button on a followed user: following stops.
 */
public class HeniusCancelAttentionListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusCancelAttentionListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateFollow(0);
    }
}
