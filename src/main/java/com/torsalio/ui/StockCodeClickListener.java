package com.torsalio.ui;

import android.view.View;

import com.torsalio.navigation.AccountNavigator;

/**
 * The position's stock code opens the stock's detail.
 */
public class StockCodeClickListener implements View.OnClickListener {
    private final ActivityHeniusDealList activity;

    public StockCodeClickListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.currentDeal.getStockId() != 0) {
            AccountNavigator.openStock(activity, activity.stockName, String.valueOf(activity.currentDeal.getStockId()),
                    String.valueOf(activity.currentDeal.getMarketId()), null);
        }
    }
}
