package com.torsalio.ui;

import android.view.View;

/**
 * A trade record's security opens its position's deals.
 */
public class SecurityNameClickListener implements View.OnClickListener {
    private final int position;

    public SecurityNameClickListener(ActivityStockInfo.TradeRecordAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((ActivityStockInfo) v.getContext()).openPositionDetail(position);
    }
}
