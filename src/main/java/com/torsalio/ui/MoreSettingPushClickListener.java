package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/**
 * The settings row of push switches.
 */
public class MoreSettingPushClickListener implements View.OnClickListener {
    private final ActivityMoreSetting activity;

    public MoreSettingPushClickListener(ActivityMoreSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityPush.class));
    }
}
