package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/**
 * The settings row of changing the password.
 */
public class MoreSettingChangePassClickListener implements View.OnClickListener {
    private final ActivityMoreSetting activity;

    public MoreSettingChangePassClickListener(ActivityMoreSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityGetPass.class));
    }
}
