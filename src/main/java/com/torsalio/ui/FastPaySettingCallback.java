package com.torsalio.ui;

import android.os.Bundle;

/** The pay settings (400118: 40011801 the user's balance). */
public class FastPaySettingCallback extends OnReceivedListener {
    private final ActivityGiftMarket activity;

    public FastPaySettingCallback(ActivityGiftMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.balance = (float) data.getDouble("40011801");
    }
}
