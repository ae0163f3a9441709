package com.torsalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torsalio.model.Position;
import com.torsalio.util.StringUtils;

/**
 * A watchlist row opens the security's detail.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivitySelfSelect activity;

    public ItemClickListener(ActivitySelfSelect activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= activity.stocks.size()) {
            return;
        }
        Position item = activity.stocks.get(index);
        Intent intent = new Intent().setClassName(activity, "com.torsalio.ui.ActivityStockInfo");
        intent.putExtra("code", StringUtils.formatCode(item.getMarket(), item.getCode()));
        intent.putExtra("name", item.getStockName());
        intent.putExtra("market", String.valueOf(item.getMarket()));
        activity.startActivity(intent);
    }
}
