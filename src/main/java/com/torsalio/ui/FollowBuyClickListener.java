package com.torsalio.ui;

import android.view.View;

/**
 * A trade record's follow button: the order screen for the record's security.
 */
public class FollowBuyClickListener implements View.OnClickListener {
    private final int position;

    public FollowBuyClickListener(ActivityStockInfo.TradeRecordAdapter adapter, int position, int action) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((ActivityStockInfo) v.getContext()).openPositionTrade(position, true);
    }
}
