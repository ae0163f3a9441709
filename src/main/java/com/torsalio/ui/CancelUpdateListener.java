package com.torsalio.ui;

import android.content.DialogInterface;

/**
 * Declining an optional update: the splash goes on loading.
 */
public class CancelUpdateListener implements DialogInterface.OnClickListener {
    private final ActivityInitData activity;

    public CancelUpdateListener(ActivityInitData activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.requestNext();
    }
}
