package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.util.NumberFormatter;

/** The pay settings (400118: 40011801 balance). */
public class MyBalanceDetailListener extends OnReceivedListener {
    private final ActivityMyBalance activity;

    public MyBalanceDetailListener(ActivityMyBalance activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.amountText.setText(NumberFormatter.format(data.getDouble("40011801")));
    }
}
