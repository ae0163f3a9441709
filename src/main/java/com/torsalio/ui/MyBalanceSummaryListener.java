package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.util.NumberFormatter;

/** The account (400102: 40010201 balance). */
public class MyBalanceSummaryListener extends OnReceivedListener {
    private final ActivityMyBalance activity;

    public MyBalanceSummaryListener(ActivityMyBalance activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.amountText.setText(NumberFormatter.format(data.getDouble("40010201")));
    }
}
