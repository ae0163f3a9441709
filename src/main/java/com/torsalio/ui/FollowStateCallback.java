package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.CircleComment;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * A page of the followed users (5018, page 501702; 501801 each: user 501802, nick 501803, face
 * 501804, certification 501805): the first page replaces the list, a later one is added.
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
        if (message.getUInt32(501702) == 0) {
            activity.attentionList.clear();
        }
        Sequence seq = message.getSequence(501801);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            CircleComment user = new CircleComment();
            user.setUserId(m.getUInt32(501802));
            user.setNickName(new String(m.getUtf8(501803), StandardCharsets.UTF_8));
            user.setFacePath(new String(m.getUtf8(501804), StandardCharsets.UTF_8));
            user.setCertificationType(m.getAscii(501805));
            activity.attentionList.add(user);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
