package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.Position;
import com.torsalio.net.MessageDispatcher;

/**
 * The watchlist's quotes (202): each row gets its latest price and previous close.
 */
public class SnapshotTimeResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivitySelfSelect activity;

    public SnapshotTimeResponseListener(ActivitySelfSelect activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        activity.listView.onRefreshComplete();
        if (error != 0) {
            return;
        }
        Sequence seq = message.getSequence(20201);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            for (Position p : activity.stocks) {
                if (p.getCode() == m.getUInt32(102) && p.getMarket() == m.getUInt32(101)) {
                    p.setPrice(m.getDecimal(20202));
                    p.setPreClose(m.getDecimal(20203));
                }
            }
        }
        activity.listAdapter.notifyDataSetChanged();
    }
}
