package com.torsalio.ui;

import android.view.View;

/**
 * The detail's sell button: the order screen to sell the stock.
 */
public class SellClickListener implements View.OnClickListener {
    private final ActivityStockInfo activity;

    public SellClickListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openOrderPage();
    }
}
