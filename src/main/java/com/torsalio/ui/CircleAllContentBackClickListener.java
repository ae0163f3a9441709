package com.torsalio.ui;

import com.torsalio.h.ClickHandler;

/** The title bar's back: closes the post, handing it back as it now stands. */
public class CircleAllContentBackClickListener implements ClickHandler {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentBackClickListener(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        activity.finishWithResult();
    }
}
