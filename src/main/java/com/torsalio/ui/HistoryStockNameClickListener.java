package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

import com.torsalio.model.Position;
import com.torsalio.util.StringUtils;

/**
 * A closed position's security opens the security's detail.
 */
public class HistoryStockNameClickListener implements View.OnClickListener {
    private final Position position;

    public HistoryStockNameClickListener(ActivityHistoryTransaction.TransactionAdapter adapter, Position position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent().setClassName(v.getContext(), "com.torsalio.ui.ActivityStockInfo");
        intent.putExtra("code", StringUtils.formatCode(position.getMarket(), position.getStockCode()));
        intent.putExtra("name", position.getStockName());
        intent.putExtra("market", String.valueOf(position.getMarket()));
        v.getContext().startActivity(intent);
    }
}
