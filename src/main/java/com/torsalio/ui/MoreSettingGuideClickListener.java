package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/**
 * The settings row of the start guide.
 */
public class MoreSettingGuideClickListener implements View.OnClickListener {
    private final ActivityMoreSetting activity;

    public MoreSettingGuideClickListener(ActivityMoreSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityGuidePage.class));
    }
}
