package com.torsalio.ui;

import android.view.View;

import com.torsalio.bean.ArticleDao;

/** Sends the text typed as a reply to the post. */
public class CircleAllContentSendClickListener implements View.OnClickListener {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentSendClickListener(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.inputBar.takeContent().trim();
        if (text.length() == 0) {
            return;
        }
        ArticleDao item = new ArticleDao();
        item.setContentId(activity.resId);
        item.setDataType(activity.dataType);
        item.setContent(text);
        activity.publishContent(item);
    }
}
