package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.net.MessageDispatcher;

/**
 * "Submit" in the title bar: the feedback goes to the interaction platform (811: 81101 user
 * id, 81102 text).
 */
public class MoreSettingClickListener implements View.OnClickListener {
    private final ActivityFeedback activity;

    public MoreSettingClickListener(ActivityFeedback activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.contentEdit.getText().toString().trim();
        if (content.length() == 0) {
            activity.showMessage(activity.getString(R.string.feedback_isnull));
            return;
        }
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = AppConfig.ServiceCode.SVC_INTERACTION_PLAT;
        request.message = activity.sendSyncRequest(AppConfig.ServiceCode.SVC_INTERACTION_PLAT, 811);
        request.message.addUInt32(81101, activity.userId);
        request.message.addUtf8(81102, content);
        activity.sendRequest(request);
    }
}
