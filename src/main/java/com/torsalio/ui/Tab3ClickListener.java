package com.torsalio.ui;

import android.view.View;

/**
 * The detail's 周K线 tab: chart type 2.
 */
public class Tab3ClickListener implements View.OnClickListener {
    private final ActivityStockInfo activity;

    public Tab3ClickListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Tab1ClickListener.select(activity, 2);
    }
}
