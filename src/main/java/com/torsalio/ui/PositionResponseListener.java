package com.torsalio.ui;

import com.torsalio.bean.Position;
import com.torsalio.esb.Sequence;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The position's deals (5010 of type 2; 501001 each: date 501017, type 501018 (1 buy), price
 * 501008, shares 501019, amount 501020, fee 501021) replace the deals list.
 */
public class PositionResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusDealList activity;

    public PositionResponseListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        activity.scrollView.onRefreshComplete();
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(54) != 2) {
            return;
        }
        Sequence seq = message.getSequence(501001);
        activity.dealList.clear();
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            Position deal = new Position();
            deal.setTradeTime(m.getUInt64(501017));
            deal.setTradeType(m.getUInt32(501018));
            deal.setDealPrice(m.getDecimal(501008));
            deal.setDealAmount(m.getDecimal(501019));
            deal.setDealMoney(m.getDecimal(501020));
            deal.setDealCost(m.getDecimal(501021));
            activity.dealList.add(deal);
        }
        if (activity.adapter == null) {
            activity.adapter = activity.new DealAdapter();
            activity.detailListView.setAdapter(activity.adapter);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
