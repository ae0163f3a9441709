package com.torsalio.ui;

import android.view.View;

import com.torsalio.bean.TradeParam;
import com.torsalio.navigation.AccountNavigator;

/**
 * The deal list's title button (sell): the order screen to sell the held stock.
 */
public class MoreSettingClickListener implements View.OnClickListener {
    private final ActivityDealList activity;

    public MoreSettingClickListener(ActivityDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.holding == null) {
            return;
        }
        TradeParam param = new TradeParam();
        param.setStockCode(activity.holding.getCode());
        param.setMarket(activity.holding.getMarket());
        AccountNavigator.openOrder(activity, param, 2, 0);
    }
}
