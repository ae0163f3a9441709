package com.torsalio.ui;

import android.view.View;

/**
 * A trade record's face or name opens the user's home.
 */
public class AvatarClickListener implements View.OnClickListener {
    private final int position;

    public AvatarClickListener(ActivityStockInfo.TradeRecordAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ((ActivityStockInfo) v.getContext()).openUserProfile(position, true);
    }
}
