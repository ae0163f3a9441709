package com.torsalio.ui;

import android.view.View;

/**
 * A trade record's follow button: the order screen for the record's security (action 1 follows a
 * buy, 2 a sell).
 */
public class FollowBuyClickListener implements View.OnClickListener {
    private final ActivityStockInfo.TradeRecordAdapter adapter;
    private final int position;
    private final int action;

    public FollowBuyClickListener(ActivityStockInfo.TradeRecordAdapter adapter, int position, int action) {
        this.adapter = adapter;
        this.position = position;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ((ActivityStockInfo) v.getContext()).openPositionTrade(position, true);
    }
}
