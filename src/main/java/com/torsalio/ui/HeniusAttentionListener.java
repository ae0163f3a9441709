package com.torsalio.ui;

import android.view.View;

/**
 * The home's follow button: signed in and not oneself, the user is followed.
 */
public class HeniusAttentionListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusAttentionListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkLoginForAttention()) {
            activity.updateFollow(1);
        }
    }
}
