/*
 * Frame layout that draws its children over a partly transparent dark background and outlines
 * itself with a thin light border. The paint is set up once in init, which runs from every
 * constructor, and is reused on each draw.
 */
package com.belvolor.stock.activity.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TimeLineViewWraper extends FrameLayout {
	
	public static final int COLOR_BACKGROUND = 0xbb000000;
	public static final int COLOR_BORDER = 0xaaffffff;
	
	private Paint paint;
	
	public TimeLineViewWraper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TimeLineViewWraper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TimeLineViewWraper(Context context) {
		super(context);
		init();
	}	
	
	private void init() {
		// 设置背景
		setBackgroundColor(COLOR_BACKGROUND);
		paint = new Paint();
		paint.setColor(COLOR_BORDER);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2.0f);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画边框
		canvas.drawRect(1, 1, this.getWidth()-1, this.getHeight()-1, paint);
	}
}
