package com.torsalio.ui;

import android.widget.ArrayAdapter;

import com.torsalio.esb.Sequence;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments on the position (5046: 504601 each: user 504602, name 504603, text 504604), with
 * their count.
 */
public class CommentListResponseListener implements MessageDispatcher.ResponseCallback {
    private final ActivityHeniusDealList activity;

    public CommentListResponseListener(ActivityHeniusDealList activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0) {
            return;
        }
        Sequence seq = message.getSequence(504601);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            rows.add(new String(m.getUtf8(504603), StandardCharsets.UTF_8) + "：" + new String(m.getUtf8(504604), StandardCharsets.UTF_8));
        }
        activity.commentCountText.setText("" + rows.size());
        activity.commentList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
    }
}
