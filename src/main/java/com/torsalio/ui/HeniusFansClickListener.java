package com.torsalio.ui;

import android.view.View;

/**
 * The home's fans count: the users following this user.
 */
public class HeniusFansClickListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusFansClickListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new android.content.Intent().setClassName(activity, "com.torsalio.ui.ActivityHeniusFans")
                .putExtra("BUNDLE_USERID", activity.heniusUserId));
    }
}
