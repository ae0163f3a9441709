package com.torsalio.ui;

import com.torsalio.bean.ArticleDao;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;

/**
 * The user's messages (10201: 1020101 each: type 1020102, sender 1020103 and name 1020104, text
 * 1020105, time 1020106, the post 1020107, its writer 1020108 and name 1020109, its text 1020110).
 * A failed answer leaves the list as it was; either way the refresh ends.
 */
public class CircleMessagesCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityMyMessage activity;

    public CircleMessagesCallback(ActivityMyMessage activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        activity.hideLoading();
        activity.listView.onRefreshComplete();
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        activity.messages.clear();
        Sequence seq = message.getSequence(1020101);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            ArticleDao item = new ArticleDao();
            item.setType(m.getUInt32(1020102));
            item.setUserId(m.getUInt32(1020103));
            item.setUserName(text(m, 1020104));
            item.setContent(text(m, 1020105));
            item.setTime(m.getUInt64(1020106));
            ArticleDao post = new ArticleDao();
            post.setContentId(m.getUInt32(1020107));
            post.setPublishUserId(m.getUInt32(1020108));
            post.setUserName(text(m, 1020109));
            post.setContent(text(m, 1020110));
            item.setContentId(post.getContentId());
            item.getParentList().add(post);
            activity.messages.add(item);
        }
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }

    private static String text(Message m, int field) {
        return new String(m.getUtf8(field), StandardCharsets.UTF_8);
    }
}
