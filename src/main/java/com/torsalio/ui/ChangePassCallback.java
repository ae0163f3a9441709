package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.util.Logger;

/**
 * The password change's answer (614): changed, the success page shows; else the old password
 * was wrong.
 */
public class ChangePassCallback extends MessageHandler {
    private final ActivityGetPass activity;

    public ChangePassCallback(ActivityGetPass activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        activity.showChangeSucceed();
    }

    @Override
    public void onFailed(ServiceResponse response) {
        Logger.showToast(activity, activity.getString(R.string.old_pass_err));
    }
}
