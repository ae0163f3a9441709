package com.torsalio.ui;

import android.view.View;

/**
 * The home's follow count: the users this user follows.
 */
public class HeniusAttentionListClickListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusAttentionListClickListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new android.content.Intent().setClassName(activity, "com.torsalio.ui.ActivityHeniusAttention")
                .putExtra("BUNDLE_USERID", activity.heniusUserId));
    }
}
