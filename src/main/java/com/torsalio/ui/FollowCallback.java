package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.ExpertItem;

import java.nio.charset.StandardCharsets;

/**
 * The experts list (5006: sequence 50601 of 50602 user id, 50603 name, 50604 face, 50605 kind,
 * 50606 total revenue) fills the recommended list.
 */
public class FollowCallback extends MessageHandler {
    private final ActivityRecomAttention activity;

    public FollowCallback(ActivityRecomAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        Sequence list = response.getMessage().getSequence(50601);
        activity.attentionList.clear();
        for (int i = 0; list != null && i < list.size(); i++) {
            Message m = list.getMessageByIndex(i);
            ExpertItem item = new ExpertItem();
            item.setUserId(m.getUInt32(50602));
            item.setName(new String(m.getUtf8(50603), StandardCharsets.UTF_8));
            item.setFacePath(new String(m.getUtf8(50604), StandardCharsets.UTF_8));
            item.setAuthType(new String(m.getUtf8(50605), StandardCharsets.UTF_8));
            item.setRevenue(m.getDecimal(50606));
            activity.attentionList.add(item);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
