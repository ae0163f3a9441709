package com.torsalio.ui;

import android.content.DialogInterface;

/**
 * The network error dialog of the splash: closes the program's start.
 */
public class ErrorOkListener implements DialogInterface.OnClickListener {
    private final ActivityInitData activity;

    public ErrorOkListener(ActivityInitData activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
