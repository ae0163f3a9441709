package com.torsalio.ui;

import android.view.View;

import com.torsalio.util.AccountStore.AccountEntry;

/**
 * A search row's button: asks to add the stock to the watchlist (5037 type 1), or to take it off
 * when it is there (type 2); the answer changes the list.
 */
public class AddButtonClickListener implements View.OnClickListener {
    private final int position;

    public AddButtonClickListener(ActivitySearch.SearchAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActivitySearch activity = (ActivitySearch) v.getContext();
        ActivitySearch.SearchItem item = activity.records.get(position);
        AccountEntry entry = null;
        for (AccountEntry e : activity.favoriteManager.getAccounts()) {
            if (e.securityKey.equals(item.stockKey)) {
                entry = e;
            }
        }
        int type = entry == null ? 1 : 2;
        if (entry == null) {
            entry = new AccountEntry();
            entry.securityKey = item.stockKey;
            entry.amount = "0";
        }
        activity.pendingRequests.put(++activity.pendingCount, entry);
        activity.sendSelectionRequest(entry, type, activity.pendingCount);
    }
}
