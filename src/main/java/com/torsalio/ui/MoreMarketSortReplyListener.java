package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.Constants;

import java.util.ArrayList;

/**
 * A page of the ranking (220): its rows replace the list, and the next timed refresh is set.
 */
public class MoreMarketSortReplyListener implements MessageDispatcher.ResponseCallback {
    private final ActivityMoreMarket activity;

    public MoreMarketSortReplyListener(ActivityMoreMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0) {
            return;
        }
        ArrayList<ActivityMoreMarket.MarketItem> items = new ArrayList<ActivityMoreMarket.MarketItem>();
        Constants cache = activity.getApp().getDataCache();
        Sequence seq = message.getSequence(22001);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            ActivityMoreMarket.MarketItem item = activity.new MarketItem();
            item.stockInfo = new Constants.SecurityKey(m.getUInt32(101), m.getUInt32(22002));
            item.code = m.getAscii(102);
            SecurityInfo info = (SecurityInfo) cache.getSecurityData(item.stockInfo, Constants.DataType.TYPE_SECURITIES);
            item.name = info == null ? item.code : info.name;
            item.price = m.getDecimal(22003);
            item.changeRate = m.getDecimal(22004);
            items.add(item);
        }
        activity.items.clear();
        activity.items.addAll(items);
        activity.adapter.notifyDataSetChanged();
        activity.listView.onRefreshComplete();
        activity.scheduleRefresh();
    }
}
