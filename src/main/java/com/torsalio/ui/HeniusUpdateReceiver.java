package com.torsalio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "BROAD_UP_DATA_HENIUS_UI": the home's data again.
 */
public class HeniusUpdateReceiver extends BroadcastReceiver {
    private final ActivityHeniusHome activity;

    public HeniusUpdateReceiver(ActivityHeniusHome activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.requestHomeData();
    }
}
