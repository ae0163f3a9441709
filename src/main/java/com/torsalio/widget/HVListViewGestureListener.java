package com.torsalio.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sideways drags of an HVListView move the scrolling part (second child) of the head and of every
 * row together, within that part's width beyond the screen.
 */
public class HVListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final HVListView listView;

    public HVListViewGestureListener(HVListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (listView.headView == null || Math.abs(distanceX) <= Math.abs(distanceY)) {
            return false;
        }
        View part = listView.headView.getChildAt(1);
        int max = part == null ? 0 : Math.max(0, part.getWidth() - listView.getScreenWidth());
        int x = Math.max(0, Math.min(max, listView.scrollDistance + (int) distanceX));
        listView.scrollDistance = x;
        scrollPart(listView.headView, x);
        for (int i = 0; i < listView.getChildCount(); i++) {
            scrollPart(listView.getChildAt(i), x);
        }
        return true;
    }

    private static void scrollPart(View row, int x) {
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ((ViewGroup) row).getChildAt(1).scrollTo(x, 0);
        }
    }
}
