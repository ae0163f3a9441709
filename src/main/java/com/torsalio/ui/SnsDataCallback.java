package com.torsalio.ui;

import android.os.Bundle;

/**
 * The user's community data for the simulated trading screen (5030: 503009 total assets, 503010
 * available funds, 503011 market value).
 */
public class SnsDataCallback extends OnReceivedListener {
    private final ActivityMoNiTrade activity;

    public SnsDataCallback(ActivityMoNiTrade activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.totalAssets = data.getDouble("503009");
        activity.availableFunds = data.getDouble("503010");
        activity.marketValue = data.getDouble("503011");
        activity.setAmountText(activity.allPropertyView, activity.totalAssets);
        activity.setAmountText(activity.availablePropertyView, activity.availableFunds);
    }
}
