package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.net.request.AttentionNavigator;

/**
 * A page of the followed users (5018, page 501702; 501801 each: user 501802, nick 501803, face
 * 501804, certification 501805), read as AttentionNavigator.readUsers reads it.
 */
public class FollowStateCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusAttention activity;

    public FollowStateCallback(ActivityHeniusAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        activity.listView.onRefreshComplete();
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        AttentionNavigator.readUsers(message, activity.attentionList);
        activity.adapter.notifyDataSetChanged();
    }
}
