package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.Model;
import com.torsalio.model.Position;
import com.torsalio.net.MessageDispatcher;

/**
 * The user's closed positions (5010 of type 1; 501001 each: position 501007, market 101, security
 * 102, buy sum 501013, sale sum 501014, profit 501015, profit ratio 501016) fill the list.
 */
public class HistoryTransactionListHandler implements MessageDispatcher.ResponseCallback {
    private final ActivityHistoryTransaction activity;

    public HistoryTransactionListHandler(ActivityHistoryTransaction activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(54) != 1) {
            return;
        }
        activity.transactions.clear();
        Sequence seq = message.getSequence(501001);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            Position p = new Position();
            p.setPositionId(m.getUInt32(501007));
            p.setMarket(m.getUInt32(101));
            p.setCode(m.getUInt32(102));
            Model.SecurityInfo info = activity.getApp().getSecurityInfo(p.getMarket(), p.getCode());
            p.setStockName(info == null ? "" : info.name);
            p.setBuySum(m.getDecimal(501013));
            p.setSaleSum(m.getDecimal(501014));
            p.setTotalProfit(m.getDecimal(501015));
            p.setProfitRatio(m.getDecimal(501016));
            activity.transactions.add(p);
        }
        ((android.widget.BaseAdapter) activity.listView.getAdapter()).notifyDataSetChanged();
    }
}
