package com.torsalio.ui;

import android.os.Bundle;

/** The pay settings (400118: 40011802 coins that may be withdrawn, 40011803 coins that may be bought). */
public class RechargeLimitCallback extends OnReceivedListener {
    private final ActivityMyTaoCoinsList activity;

    public RechargeLimitCallback(ActivityMyTaoCoinsList activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.withdrawable = data.getDouble("40011802");
        activity.rechargeable = data.getDouble("40011803");
    }
}
