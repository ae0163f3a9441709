/*
 * A ListView for a table that also scrolls sideways. Every touch goes first to the normal ListView
 * handling and then to a GestureDetector whose listener is built with this view. The detector's
 * answer becomes the dispatch result. It also holds the header row and caches the width left for
 * the scrolling columns.
 */
package com.torsalio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

public class HVListView extends ListView{
    
    public LinearLayout headView;  
    int scrollDistance = 0;
    private GestureDetector gestureDetector;
    
    private int screenWidthCache;

    public HVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //创建GestureListener事件
        gestureDetector = new GestureDetector(context, gestureListener);
    }
    
    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor builds the detector.
     */
    private GestureDetector.OnGestureListener gestureListener = new HVListViewGestureListener(this);
    
    /**
     * 用GestureDetector捕获touch事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	super.dispatchTouchEvent(ev);
        // The ListView's own dispatch result is ignored; only the detector decides what is
        // reported as handled.
        return gestureDetector.onTouchEvent(ev);
    }
    
    /**
     * 屏幕宽度-第一列宽度 的缓存
     */
    public int getScreenWidth() 
    {
    	// Zero means not computed yet, so the width is worked out once and then reused. Example: a
    	// 1080px screen with a 300px first column caches 780. With no rows and no headView, the
    	// full screen width is cached.
    	if(screenWidthCache==0)
    	{
    		screenWidthCache = getContext().getResources().getDisplayMetrics().widthPixels;
    		if (this.getChildAt(0) != null) 
        		screenWidthCache -= ((ViewGroup) getChildAt(0)).getChildAt(0).getMeasuredWidth();
    		else if (headView != null)
        		screenWidthCache -= headView.getChildAt(0).getMeasuredWidth();
    	}
    	return screenWidthCache;
    }

	public int getHeadScrollX() {
		// headView must be assigned before this is called.
		return headView.getScrollX();
	}
}
