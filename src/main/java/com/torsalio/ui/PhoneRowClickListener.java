package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/**
 * The phone row: binding a phone.
 */
public class PhoneRowClickListener implements View.OnClickListener {
    private final ActivitySelfInfo activity;

    public PhoneRowClickListener(ActivitySelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityBindPhone.class));
    }
}
