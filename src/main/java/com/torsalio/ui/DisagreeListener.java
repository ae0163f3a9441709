package com.torsalio.ui;

import android.content.DialogInterface;

/**
 * Declining the user agreement: the program does not start.
 */
public class DisagreeListener implements DialogInterface.OnClickListener {
    private final ActivityInitData activity;

    public DisagreeListener(ActivityInitData activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
