package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;

/**
 * Phone and SMS code entered: on to nickname and password (the code is checked with the
 * registration).
 */
public class RegisterSubmitClickListener implements View.OnClickListener {
    private final ActivityRegister activity;

    public RegisterSubmitClickListener(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneEdit.getText().toString().trim();
        String checkCode = activity.checkCodeEdit.getText().toString().trim();
        if (activity.validateField(phone, activity.getString(R.string.phone_err))
                && activity.validateField(checkCode, activity.getString(R.string.check_code_isnull))) {
            activity.phone = phone;
            activity.checkCode = checkCode;
            activity.goToRegisterComplete();
        }
    }
}
