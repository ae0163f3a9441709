package com.torsalio.ui;

import android.view.View;

import com.torsalio.app.App;
import com.torsalio.app.AppConfig;

/**
 * The version row: the update service is asked (once per screen).
 */
public class MoreSettingUpdateClickListener implements View.OnClickListener {
    private final ActivityMoreSetting activity;

    public MoreSettingUpdateClickListener(ActivityMoreSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityMoreSetting.primaryService = App.getInstance().getServiceManager().getService(AppConfig.ServiceCode.SVC_SOFTUPDATE);
        activity.requestServices();
    }
}
