package com.torsalio.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The list inside a scrolling screen: it shows all its rows (ListViewNoScroll under the name the screens use). */
public class MyListView extends ListViewNoScroll {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
