package com.torsalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ranking row opens the security's detail.
 */
public class MoreMarketItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityMoreMarket activity;

    public MoreMarketItemClickListener(ActivityMoreMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - ((ListView) parent).getHeaderViewsCount();
        if (index < 0 || index >= activity.items.size()) {
            return;
        }
        ActivityMoreMarket.MarketItem item = activity.items.get(index);
        Intent intent = new Intent().setClassName(activity, "com.torsalio.ui.ActivityStockInfo");
        intent.putExtra("code", item.code);
        intent.putExtra("name", item.name);
        intent.putExtra("market", String.valueOf(item.stockInfo.market));
        activity.startActivity(intent);
    }
}
