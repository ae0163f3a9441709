package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.net.request.AuthServiceClient;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

/**
 * Submits a form: the password change (old and new password, once they pass) or the new name
 * and sex.
 */
public class SubmitClickListener implements View.OnClickListener {
    private ActivityGetPass getPass;
    private ActivityChangeSelfInfo changeSelfInfo;

    public SubmitClickListener(ActivityGetPass activity) {
        this.getPass = activity;
    }

    public SubmitClickListener(ActivityChangeSelfInfo activity) {
        this.changeSelfInfo = activity;
    }

    @Override
    public void onClick(View v) {
        if (getPass != null) {
            if (getPass.checkInput()) {
                AuthServiceClient.changePassword(getPass, StringUtils.encrypt(getPass.oldPass), StringUtils.encrypt(getPass.newPass));
            }
            return;
        }
        String name = changeSelfInfo.nameText.getText().toString().trim();
        if (StringUtils.isBlank(name)) {
            Logger.showToast(changeSelfInfo, changeSelfInfo.getString(R.string.name_isnull));
        } else {
            AuthServiceClient.updateInfo(changeSelfInfo, name, changeSelfInfo.manRadio.isChecked() ? 1 : 2);
        }
    }
}
