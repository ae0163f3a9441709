package com.torsalio.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A trade record opens its position's deals.
 */
public class TradeRecordItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityStockInfo activity;

    public TradeRecordItemClickListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.openPositionDetail(position);
    }
}
