package com.torsalio.ui;

import android.view.View;

/** Sends the text typed as an answer to the reply chosen. */
public class CircleAllContentReplySendClickListener implements View.OnClickListener {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentReplySendClickListener(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String text = activity.inputBar.takeContent().trim();
        if (text.length() > 0) {
            activity.sendTextReply(text);
        }
    }
}
