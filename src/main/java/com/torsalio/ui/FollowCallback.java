package com.torsalio.ui;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.ExpertItem;

import java.nio.charset.StandardCharsets;

/**
 * The experts list (5006: sequence 500601 of 500602 user id, 500603 name, 500604 face, 500605 kind,
 * 500606 year rate) fills the recommended list.
 */
public class FollowCallback extends MessageHandler {
    private final ActivityRecomAttention activity;

    public FollowCallback(ActivityRecomAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        Sequence list = response.getMessage().getSequence(500601);
        activity.attentionList.clear();
        for (int i = 0; list != null && i < list.size(); i++) {
            Message m = list.getMessageByIndex(i);
            ExpertItem item = new ExpertItem();
            item.setUserId(m.getUInt32(500602));
            item.setName(new String(m.getUtf8(500603), StandardCharsets.UTF_8));
            item.setFacePath(new String(m.getUtf8(500604), StandardCharsets.UTF_8));
            item.setAuthType(m.getAscii(500605));
            item.setRevenue(m.getDecimal(500606));
            activity.attentionList.add(item);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
