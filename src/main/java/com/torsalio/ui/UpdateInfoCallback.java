package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.util.Logger;

/**
 * The profile change's answer (614): saved, the screen closes.
 */
public class UpdateInfoCallback extends MessageHandler {
    private final ActivityChangeSelfInfo activity;

    public UpdateInfoCallback(ActivityChangeSelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        Logger.showToast(activity, activity.getString(R.string.update_succeed));
        activity.finish();
    }

    @Override
    public void onFailed(ServiceResponse response) {
        Logger.showToast(activity, activity.getString(R.string.update_failure));
    }
}
