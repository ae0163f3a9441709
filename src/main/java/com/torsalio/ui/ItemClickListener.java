package com.torsalio.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.torsalio.model.Position;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.StringUtils;

/**
 * A watchlist row opens the security's detail; a recommended expert's row ticks or unticks the
 * expert; an expert of the experts' trades list opens the expert's home.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private ActivitySelfSelect activity;
    private ActivityTrades trades;

    public ItemClickListener(ActivitySelfSelect activity) {
        this.activity = activity;
    }

    public ItemClickListener(ActivityRecomAttention activity) {
    }

    public ItemClickListener(ActivityTrades activity) {
        this.trades = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (trades != null) {
            int index = position - ((ListView) parent).getHeaderViewsCount();
            if (index >= 0 && index < trades.tradeList.size()) {
                AccountNavigator.openUserHome(trades, trades.tradeList.get(index).getUserId());
            }
            return;
        }
        if (activity == null) {
            CheckBox check = (CheckBox) view.findViewById(R.id.check_recom);
            if (check != null) {
                check.toggle();
            }
            return;
        }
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
