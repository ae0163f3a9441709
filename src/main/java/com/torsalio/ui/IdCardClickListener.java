package com.torsalio.ui;

import android.view.View;

import com.torsalio.net.request.AuthServiceClient;

/**
 * "Submit": name, id card and the three uploaded pictures go to the verification.
 */
public class IdCardClickListener implements View.OnClickListener {
    private final ActivityAuthSecurity activity;

    public IdCardClickListener(ActivityAuthSecurity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String name = activity.nameInput.getText().toString().trim();
        String idCard = activity.idCardInput.getText().toString().trim();
        if (name.length() == 0 || idCard.length() == 0) {
            activity.showMessage("请填写姓名和身份证号");
        } else if (activity.faceUrl == null || activity.backUrl == null || activity.withYouUrl == null) {
            activity.showMessage("请上传三张认证图片");
        } else {
            AuthServiceClient.submitAuth(activity, activity.userId, name, idCard, activity.faceUrl, activity.backUrl,
                    activity.withYouUrl);
        }
    }
}
