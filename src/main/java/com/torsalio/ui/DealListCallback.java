package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.Position;
import com.torsalio.net.MessageDispatcher;

/**
 * The position's deals (5010 of type 2; 501001 each: date 501017, type 501018 (1 buy), price
 * 501008, shares 501019, amount 501020, fee 501021) replace the list.
 */
public class DealListCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityDealList activity;

    public DealListCallback(ActivityDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        activity.dealListView.onRefreshComplete();
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(54) != 2) {
            return;
        }
        activity.deals.clear();
        Sequence seq = message.getSequence(501001);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            Position deal = new Position();
            deal.setDealDate(m.getUInt64(501017));
            deal.setTradeType(m.getUInt32(501018));
            deal.setDealPrice(m.getDecimal(501008));
            deal.setDealCount(m.getDecimal(501019));
            deal.setDealAmount(m.getDecimal(501020));
            deal.setDealFee(m.getDecimal(501021));
            activity.deals.add(deal);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
