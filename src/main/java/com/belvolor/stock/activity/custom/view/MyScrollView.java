/*
 * Scroll view that asks the CategoryRankingActivity set through setMyContext for the previous page
 * when scrolled to the top, and for the next page when scrolled to the bottom. Both triggers share
 * one timestamp, so they fire at most once per second between them.
 */
package com.belvolor.stock.activity.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvolor.stock.activity.market.activity.CategoryRankingActivity;

public class MyScrollView extends ScrollView {

	private LinearLayout layout;

	public LinearLayout getLayout() {
		return layout;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}

	public CategoryRankingActivity getMyContext() {
		return myContext;
	}

	public void setMyContext(CategoryRankingActivity myContext) {
		this.myContext = myContext;
	}

	private CategoryRankingActivity myContext;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (t != oldt) {
			CategoryRankingActivity mc = this.getMyContext();
			
			//到达顶部
			if ((this.getChildAt(0).getTop() + getScrollY()) == 0 && mc != null) {
				end = System.currentTimeMillis();
				// Because start begins at zero, the first trigger always fires. A top hit at 5000
				// ms followed by a bottom hit at 5600 ms is skipped, since 600 is under 1000.
				if (end - start >= 1000) {
					start = end;
					mc.getPageUp();
				}
			} else {
				//到达底部
				if ((this.getChildAt(this.getChildCount() - 1).getBottom() - (this.getHeight() + this.getScrollY())) == 0 && mc != null) {
					end = System.currentTimeMillis();
					if (end - start >= 1000) {
						start = end;
						mc.PageDownOnThread();
					}
				}
			}
		}
	}

	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	long start, end;

}
