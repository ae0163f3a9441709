package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/**
 * The settings row of about us.
 */
public class MoreSettingAboutClickListener implements View.OnClickListener {
    private final ActivityMoreSetting activity;

    public MoreSettingAboutClickListener(ActivityMoreSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityAboutUs.class));
    }
}
