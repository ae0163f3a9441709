package com.torsalio.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the chart stays with the chart: the pulled scroll view around it does not take it.
 */
public class ChartTouchListener implements View.OnTouchListener {
    private final ActivityStockInfo activity;

    public ChartTouchListener(ActivityStockInfo activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                && event.getAction() != MotionEvent.ACTION_CANCEL);
        return false;
    }
}
