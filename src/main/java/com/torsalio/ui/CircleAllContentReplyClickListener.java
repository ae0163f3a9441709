package com.torsalio.ui;

import android.view.View;

import com.torsalio.bean.ArticleDao;
import com.torsalio.bean.CircleReply;

/** A reply's answer button: the input bar answers that reply's writer. */
public class CircleAllContentReplyClickListener implements View.OnClickListener {
    private final ArticleDao reply;

    public CircleAllContentReplyClickListener(Object adapter, ArticleDao reply) {
        this.reply = reply;
    }

    @Override
    public void onClick(View v) {
        ActivityTaoStockCircleAllCentent activity = (ActivityTaoStockCircleAllCentent) v.getContext();
        activity.commenter = new CircleReply();
        activity.commenter.setUserId(reply.getUserId());
        activity.commenter.setUserName(reply.getUserName());
        activity.setupReplyHint();
    }
}
