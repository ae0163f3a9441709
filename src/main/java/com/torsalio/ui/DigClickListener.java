package com.torsalio.ui;

import android.view.View;

import com.torsalio.util.AccountStore.AccountEntry;

/**
 * A row's pin button: asks to move the stock to the top of the watchlist (5037 type 3, with a
 * rank above all others); the answer moves it.
 */
public class DigClickListener implements View.OnClickListener {
    private final int position;

    public DigClickListener(ActivitySelection.SelectionAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActivitySelection activity = (ActivitySelection) v.getContext();
        int top = 0;
        for (ActivitySelection.SelectionItem item : activity.items) {
            top = Math.max(top, item.favoriteRecord.status);
        }
        ActivitySelection.SortEntry entry = activity.new SortEntry();
        entry.item = activity.items.get(position);
        entry.index = top + 1;
        activity.pendingRequests.put(++activity.pendingCount, entry);
        AccountEntry pinned = new AccountEntry();
        pinned.securityKey = entry.item.favoriteRecord.securityKey;
        pinned.status = entry.index;
        pinned.amount = entry.item.favoriteRecord.amount;
        activity.sendSelectionRequest(pinned, 3, activity.pendingCount);
    }
}
