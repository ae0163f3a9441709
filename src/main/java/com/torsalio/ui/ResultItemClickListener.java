package com.torsalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A search row opens the security's detail and becomes a recent record.
 */
public class ResultItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivitySearch activity;

    public ResultItemClickListener(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivitySearch.SearchItem item = activity.records.get(position);
        activity.favoriteManager.addRecentKey(item.stockKey);
        Intent intent = new Intent().setClassName(activity, "com.torsalio.ui.ActivityStockInfo");
        intent.putExtra("code", item.stockAbbr);
        intent.putExtra("name", item.stockName);
        intent.putExtra("market", String.valueOf(item.stockKey.market));
        activity.startActivity(intent);
    }
}
