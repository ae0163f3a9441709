package com.torsalio.ui;

import android.os.Bundle;

/** The account (400102: 40010205 the payment limits, kept with the user). */
public class FastPayConfigCallback extends OnReceivedListener {
    private final ActivityRecharge activity;

    public FastPayConfigCallback(ActivityRecharge activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.user.setPayRestrictTip(data.getString("40010205", ""));
        activity.payRestrictTip.setText(activity.user.getPayRestrictTip());
    }
}
