/*
 * Makes a ListView report the full height of all its rows by measuring with an unbounded AT_MOST
 * height, so a scrolling parent can show the whole list.
 */
package com.torsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewNoScroll extends ListView {

	public ListViewNoScroll(Context context) {
		super(context);
	}
	
	public ListViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec packs the mode into the top two bits, so the size is shifted to fit in the
		// remaining 30.
		super.onMeasure(
			widthMeasureSpec,
			MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE>>2,
				MeasureSpec.AT_MOST
			)
		);
	}
}
