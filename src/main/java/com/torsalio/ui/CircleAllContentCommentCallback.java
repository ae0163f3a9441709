package com.torsalio.ui;

import android.view.View;

import com.torsalio.bean.ArticleDao;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * The post's replies (10180: 1018001 each: writer 1018002, name 1018003, text 1018004, time
 * 1018005, target's name 1018006 when it answers a reply).
 */
public class CircleAllContentCommentCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentCommentCallback(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        activity.listView.onRefreshComplete();
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        activity.comments.clear();
        Sequence seq = message.getSequence(1018001);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            ArticleDao reply = new ArticleDao();
            reply.setUserId(m.getUInt32(1018002));
            reply.setUserName(new String(m.getUtf8(1018003), StandardCharsets.UTF_8));
            reply.setContent(new String(m.getUtf8(1018004), StandardCharsets.UTF_8));
            reply.setPublishTime(m.getUInt64(1018005));
            if (m.isHasField(1018006)) {
                reply.setRootDataType(1);
                reply.setTargetUserName(new String(m.getUtf8(1018006), StandardCharsets.UTF_8));
            }
            activity.comments.add(reply);
        }
        activity.noReplyLayout.setVisibility(activity.comments.isEmpty() ? View.VISIBLE : View.GONE);
        activity.bindCountText(activity.comments.size(), activity.commentCountText);
        if (activity.commentAdapter != null) {
            activity.commentAdapter.notifyDataSetChanged();
        }
    }
}
