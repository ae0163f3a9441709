package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.model.Position;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.AccountStore;
import com.torsalio.util.AccountStore.AccountEntry;
import com.torsalio.util.Constants;

import java.util.ArrayList;

/**
 * The user's list (5012): kept in the account store and shown as the watchlist's rows, whose
 * quotes are then asked for.
 */
public class SnsTimeResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivitySelfSelect activity;

    public SnsTimeResponseListener(ActivitySelfSelect activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        ArrayList<Position> stocks = new ArrayList<Position>();
        if (error == 0 && message.getUInt32(51) == 0) {
            AccountStore store = activity.getApp().getAccountStore();
            store.clear();
            Sequence seq = message.getSequence(51202);
            for (int i = 0; i < seq.size(); i++) {
                Message m = seq.getMessageByIndex(i);
                AccountEntry entry = new AccountEntry();
                entry.securityKey = new Constants.SecurityKey(m.getUInt32(51204), m.getUInt32(51203));
                entry.status = m.getUInt32(51205);
                entry.amount = m.getUInt64(51206) + "";
                store.addAccount(entry);
                SecurityInfo info = (SecurityInfo) activity.stockStore.getSecurityData(entry.securityKey,
                        Constants.DataType.TYPE_SECURITIES);
                Position p = new Position();
                p.setCode(entry.securityKey.securityId);
                p.setMarket(entry.securityKey.market);
                p.setStockName(info == null ? null : info.name);
                p.setPreClose(info == null ? 0 : info.preClosePrice);
                stocks.add(p);
            }
        }
        activity.stocks.clear();
        activity.stocks.addAll(stocks);
        activity.listAdapter.notifyDataSetChanged();
        activity.sendSelfSelectStocks(activity.stocks);
        if (stocks.isEmpty()) {
            activity.listView.onRefreshComplete();
        }
    }
}
