package com.torsalio.ui;

import android.view.View;
import android.widget.ListView;

import com.torsalio.bean.ArticleDao;

/** A message's reply button: the reply bar opens, addressed to the message's sender. */
public class MessageAnswerClickListener implements View.OnClickListener {
    private final ActivityMyMessage.MessageAdapter adapter;

    public MessageAnswerClickListener(ActivityMyMessage.MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ActivityMyMessage activity = (ActivityMyMessage) v.getContext();
        ListView list = activity.listView.getRefreshableView();
        int position = list.getPositionForView(v) - list.getHeaderViewsCount();
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }
        ArticleDao message = (ArticleDao) adapter.getItem(position);
        activity.inputLayout.setTag(message);
        activity.inputBar.setHintContent("回复" + message.getUserName());
        activity.inputLayout.setVisibility(View.VISIBLE);
    }
}
