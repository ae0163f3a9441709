package com.torsalio.ui;

import android.view.View;

/**
 * The detail's 日K线 tab: chart type 1.
 */
public class Tab2ClickListener implements View.OnClickListener {
    private final ActivityStockInfo activity;

    public Tab2ClickListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Tab1ClickListener.select(activity, 1);
    }
}
