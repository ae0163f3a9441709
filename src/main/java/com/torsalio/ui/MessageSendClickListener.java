package com.torsalio.ui;

import android.view.View;

import com.torsalio.app.App;
import com.torsalio.bean.ArticleDao;
import com.torsalio.net.request.ArticleSender;

/** The reply bar's send: a reply that is not blank goes to the message's post, to its sender; the bar closes. */
public class MessageSendClickListener implements View.OnClickListener {
    private final ActivityMyMessage activity;

    public MessageSendClickListener(ActivityMyMessage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ArticleDao message = (ArticleDao) activity.inputLayout.getTag();
        String text = activity.inputBar.takeContent().trim();
        if (message == null || text.length() == 0) {
            return;
        }
        ArticleDao reply = new ArticleDao();
        reply.setContentId(message.getContentId());
        reply.setUserId(App.getInstance().getSession().getUser().getUserId());
        reply.setTargetId(message.getUserId());
        reply.setContent(text);
        ArticleSender.sendComment(activity, reply);
        activity.inputLayout.setVisibility(View.GONE);
    }
}
