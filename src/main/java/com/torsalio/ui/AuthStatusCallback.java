package com.torsalio.ui;

import android.view.View;

import com.torsalio.esb.Message;

import java.nio.charset.StandardCharsets;

/**
 * The verification's state (622: 62201 0 none, 1 under review, 2 passed, 3 refused; 62202 name,
 * 62203 id card) picks the pane: the form (with "submit"), the review, the data or the refusal.
 */
public class AuthStatusCallback extends MessageHandler {
    private final ActivityAuthSecurity activity;

    public AuthStatusCallback(ActivityAuthSecurity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        Message m = response.getMessage();
        activity.initViews();
        switch (m.getInt32(62201)) {
            case 1:
                activity.processPane.setVisibility(View.VISIBLE);
                break;
            case 2:
                activity.nameShow.setText(new String(m.getUtf8(62202), StandardCharsets.UTF_8));
                activity.idCardShow.setText(new String(m.getUtf8(62203), StandardCharsets.UTF_8));
                activity.infoPane.setVisibility(View.VISIBLE);
                break;
            case 3:
                activity.failedPane.setVisibility(View.VISIBLE);
                break;
            default:
                activity.uploadPane.setVisibility(View.VISIBLE);
                activity.setTitleTextAction("提交", activity.clickListener);
                break;
        }
    }
}
