package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

import com.torsalio.util.StringUtils;

/**
 * The held stock opens its detail.
 */
public class StockClickListener implements View.OnClickListener {
    private final ActivityDealList activity;

    public StockClickListener(ActivityDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent().setClassName(activity, "com.torsalio.ui.ActivityStockInfo");
        intent.putExtra("code", StringUtils.formatCode(activity.holding.getMarket(), activity.holding.getCode()));
        intent.putExtra("name", activity.holding.getStockName());
        intent.putExtra("market", String.valueOf(activity.holding.getMarket()));
        activity.startActivity(intent);
    }
}
