package com.torsalio.ui;

import android.view.View;

/**
 * The position's stock name opens the stock's detail, as its code does.
 */
public class StockNameClickListener implements View.OnClickListener {
    private final ActivityHeniusDealList activity;

    public StockNameClickListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new StockCodeClickListener(activity).onClick(v);
    }
}
