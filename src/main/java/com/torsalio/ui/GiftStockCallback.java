package com.torsalio.ui;

import android.os.Bundle;
import android.text.Html;

/** The user's coins (300112: 30011201). */
public class GiftStockCallback extends OnReceivedListener {
    private final ActivityGiftMarket activity;

    public GiftStockCallback(ActivityGiftMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        activity.userCoins = data.getInt("30011201");
        activity.shoppingTipText.setText(Html.fromHtml(activity.buildTipText()));
    }
}
