package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.AccountStore.AccountEntry;

/**
 * The answer to a watchlist change from the search (5038, carrying the request's number and its
 * type): an added stock joins the account store, a removed one leaves it, and its row's button
 * follows; a refusal is told.
 */
public class SearchResponseCallback implements MessageDispatcher.ResponseCallback {
    private final ActivitySearch activity;

    public SearchResponseCallback(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0) {
            return;
        }
        AccountEntry entry = activity.pendingRequests.remove(message.getUInt32(53801));
        if (entry == null) {
            return;
        }
        if (message.getUInt32(51) != 0) {
            activity.showMessage("操作失败");
            return;
        }
        if (message.getUInt32(54) == 1) {
            activity.favoriteManager.addAccount(entry);
            activity.addedStocks.add(entry.securityKey);
            activity.showMessage("已加入自选");
        } else {
            activity.favoriteManager.removeAccount(entry);
            activity.addedStocks.remove(entry.securityKey);
            activity.showMessage("已删除自选");
        }
        activity.adapter.notifyDataSetChanged();
    }
}
