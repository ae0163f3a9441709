package com.torsalio.ui;

import android.os.Bundle;

/**
 * The user's community data for the simulated trading screen (5030: 503003 total assets, 503004
 * available funds, 503005 market value).
 */
public class SnsDataCallback extends OnReceivedListener {
    private final ActivityMoNiTrade activity;

    public SnsDataCallback(ActivityMoNiTrade activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.totalAssets = data.getDouble("503003");
        activity.availableFunds = data.getDouble("503004");
        activity.marketValue = data.getDouble("503005");
        activity.setAmountText(activity.allPropertyView, activity.totalAssets);
        activity.setAmountText(activity.availablePropertyView, activity.availableFunds);
    }
}
