package com.torsalio.ui;

import android.content.DialogInterface;

/**
 * Feedback sent and confirmed: the screen closes.
 */
public class SuccessDialogListener implements DialogInterface.OnClickListener {
    private final ActivityFeedback activity;

    public SuccessDialogListener(ActivityFeedback activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
