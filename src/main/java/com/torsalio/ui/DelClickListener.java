package com.torsalio.ui;

import android.view.View;

/**
 * A row's delete button: asks to take the stock off the watchlist (5037 type 2); the answer takes
 * it off.
 */
public class DelClickListener implements View.OnClickListener {
    private final int position;

    public DelClickListener(ActivitySelection.SelectionAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ActivitySelection activity = (ActivitySelection) v.getContext();
        ActivitySelection.SortEntry entry = activity.new SortEntry();
        entry.item = activity.items.get(position);
        entry.index = -1;
        activity.pendingRequests.put(++activity.pendingCount, entry);
        activity.sendSelectionRequest(entry.item.favoriteRecord, 2, activity.pendingCount);
    }
}
