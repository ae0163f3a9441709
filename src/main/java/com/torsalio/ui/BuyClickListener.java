package com.torsalio.ui;

import android.view.View;

import com.torsalio.bean.TradeParam;
import com.torsalio.navigation.AccountNavigator;

/**
 * The detail's buy button: the order screen to buy the stock with the user's account. An expert's
 * position's buy button: the order screen for its stock.
 */
public class BuyClickListener implements View.OnClickListener {
    private ActivityStockInfo activity;
    private ActivityHeniusDealList dealList;

    public BuyClickListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    public BuyClickListener(ActivityHeniusDealList activity) {
        this.dealList = activity;
    }

    @Override
    public void onClick(View v) {
        if (dealList != null) {
            dealList.buyOrSell();
            return;
        }
        TradeParam item = new TradeParam();
        item.setStockCode(Integer.parseInt(activity.stockCode));
        item.setMarket(Integer.parseInt(activity.marketCode));
        item.setAccountType(activity.accountType);
        AccountNavigator.openOrder(activity, item, 1, 0);
    }
}
