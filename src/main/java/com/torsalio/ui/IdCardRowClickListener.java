package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/**
 * The adviser verification row.
 */
public class IdCardRowClickListener implements View.OnClickListener {
    private final ActivitySelfInfo activity;

    public IdCardRowClickListener(ActivitySelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ActivityAuthSecurity.class));
    }
}
