package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/**
 * The detail's sell button: the order screen to sell the stock. An expert's position's sell
 * button: the order screen to sell its stock, following the expert.
 */
public class SellClickListener implements View.OnClickListener {
    private ActivityStockInfo activity;
    private ActivityHeniusDealList dealList;

    public SellClickListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    public SellClickListener(ActivityHeniusDealList activity) {
        this.dealList = activity;
    }

    @Override
    public void onClick(View v) {
        if (dealList != null) {
            AccountNavigator.openTrade(dealList, dealList.currentDeal, 2, dealList.userId);
            return;
        }
        activity.openOrderPage();
    }
}
