package com.torsalio.ui;

import android.view.View;

/**
 * The home's posts button: the user's posts in the stock circle.
 */
public class HeniusDynamicClickListener implements View.OnClickListener {
    private final ActivityHeniusHome activity;

    public HeniusDynamicClickListener(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new android.content.Intent().setClassName(activity, "com.torsalio.ui.ActivityHeniusDynamic")
                .putExtra("BUNDLE_USERID", activity.heniusUserId));
    }
}
