package com.torsalio.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list inside a scrolled page: all its rows shown (ListViewNoScroll).
 */
public class MyListView extends ListViewNoScroll {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
