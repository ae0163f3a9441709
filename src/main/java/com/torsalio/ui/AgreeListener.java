package com.torsalio.ui;

import android.content.DialogInterface;

/**
 * Accepting the user agreement: it is remembered and the splash goes on.
 */
public class AgreeListener implements DialogInterface.OnClickListener {
    private final ActivityInitData activity;

    public AgreeListener(ActivityInitData activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.userAgreePrefs.edit().putBoolean(StateHandler.AGREED, true).commit();
        activity.requestSnapshot();
    }
}
