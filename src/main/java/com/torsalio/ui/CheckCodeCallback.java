package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.util.Logger;

/**
 * The SMS code refused (614 with a result other than 0): the user is told the code is wrong.
 */
public class CheckCodeCallback extends MessageHandler {
    private final ActivityRegister activity;

    public CheckCodeCallback(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(ServiceResponse response) {
        Logger.showToast(activity, activity.getString(R.string.check_code_err));
    }
}
