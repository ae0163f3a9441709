package com.torsalio.ui;

import android.view.View;

/**
 * The detail's 月K线 tab: chart type 3.
 */
public class Tab4ClickListener implements View.OnClickListener {
    private final ActivityStockInfo activity;

    public Tab4ClickListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Tab1ClickListener.select(activity, 3);
    }
}
