package com.torsalio.ui;

import android.content.DialogInterface;

/**
 * Declining a forced update: the program does not start.
 */
public class ForceCancelListener implements DialogInterface.OnClickListener {
    private final ActivityInitData activity;

    public ForceCancelListener(ActivityInitData activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
