package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.AccountStore.AccountEntry;
import com.torsalio.util.Constants;

/**
 * The answer to the detail's watchlist button (5038 with the request's number in 53801): the stock
 * joins (type 1) or leaves the user's list, and the button follows.
 */
public class AccountCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityStockInfo activity;

    public AccountCallback(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(53801) != activity.pendingIndex) {
            return;
        }
        if (message.getUInt32(51) != 0) {
            activity.showMessage("操作失败");
            return;
        }
        Constants.SecurityKey key = new Constants.SecurityKey(Integer.parseInt(activity.marketCode),
                Integer.parseInt(activity.stockCode));
        if (message.getUInt32(54) == 1) {
            AccountEntry entry = new AccountEntry();
            entry.securityKey = key;
            entry.amount = "0";
            activity.getApp().getAccountStore().addAccount(entry);
        } else {
            for (AccountEntry e : activity.getApp().getAccountStore().getAccounts()) {
                if (e.securityKey.equals(key)) {
                    activity.getApp().getAccountStore().removeAccount(e);
                }
            }
        }
        activity.watchlist = activity.loadWatchlist();
        activity.watchlistButton.setText(activity.isInWatchlist() ? "-自选" : "+自选");
    }
}
