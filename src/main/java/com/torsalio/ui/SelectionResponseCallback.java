package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

import java.util.Collections;

/**
 * The answer to a watchlist change (5038, carrying the request's number): a pinned stock gets its
 * new rank and the list is sorted again, a deleted one leaves the list and the account store; a
 * refusal is told.
 */
public class SelectionResponseCallback implements MessageDispatcher.ResponseCallback {
    private final ActivitySelection activity;

    public SelectionResponseCallback(ActivitySelection activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0) {
            return;
        }
        ActivitySelection.SortEntry entry = activity.pendingRequests.remove(message.getUInt32(53801));
        if (entry == null) {
            return;
        }
        if (message.getUInt32(51) != 0) {
            activity.showMessage("操作失败");
            return;
        }
        if (entry.index < 0) {
            activity.items.remove(entry.item);
            activity.favoriteManager.removeAccount(entry.item.favoriteRecord);
            if (activity.items.isEmpty()) {
                activity.showNotData();
            }
        } else {
            entry.item.favoriteRecord.status = entry.index;
            Collections.sort(activity.items, activity.new ItemComparator());
        }
        activity.adapter.notifyDataSetChanged();
    }
}
