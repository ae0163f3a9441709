package com.torsalio.ui;

import android.view.View;

/** Forwards the post: counts the forward and opens the forward editor with the post. */
public class CircleAllContentTransmitClickListener implements View.OnClickListener {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentTransmitClickListener(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendTransmit();
        activity.forwardContent(activity.content);
    }
}
