package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.net.request.AuthServiceClient;
import com.torsalio.util.StringUtils;

/**
 * Asks for an SMS code to the phone entered, once it is a mobile number.
 */
public class SendCodeClickListener implements View.OnClickListener {
    private final ActivityRegister activity;

    public SendCodeClickListener(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String phone = activity.phoneEdit.getText().toString().trim();
        if (activity.validateField(phone, activity.getString(R.string.phone_err)) && StringUtils.checkPhone(activity, phone)) {
            activity.phone = phone;
            AuthServiceClient.requestCheckCode(activity, phone, 1);
        }
    }
}
