package com.torsalio.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** The program's share screen. */
public class ShareClickListener implements View.OnClickListener {
    private final Activity activity;

    public ShareClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent().setClassName(activity, "com.torsalio.ui.ActivityShare"));
    }
}
