package com.torsalio.ui;

import com.torsalio.util.StringUtils;

/** After onCreate: shows the post the screen was opened with and sets the reply list's adapter. */
public class CircleAllContentDelayedTask implements Runnable {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentDelayedTask(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stockNameText.setText(activity.content.getUserName());
        activity.codeText.setText(StringUtils.formatTime(activity.content.getPublishTime()));
        activity.contentText.setText(activity.content.getContent());
        activity.headImage.setFacePath(activity.content.getFacePath());
        activity.bindGrid(activity.sorGridView, activity.content);
        activity.commentAdapter = activity.new CommentAdapter(activity);
        activity.listView.setAdapter(activity.commentAdapter);
    }
}
