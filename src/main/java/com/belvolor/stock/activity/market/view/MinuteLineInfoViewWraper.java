/*
 * A framed container for overlay content. Each constructor runs init, which sets a translucent
 * dark background and a 2-pixel light border paint that onDraw strokes around the view's edge.
 */
package com.belvolor.stock.activity.market.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 分时线双击信息展示容器View
 * 
 */
public class MinuteLineInfoViewWraper extends FrameLayout {
	public static final int COLOR_BACKGROUND = 0xBB000000;
	public static final int COLOR_BORDER = 0xAAFFFFFF;

	private Paint paint;

	public MinuteLineInfoViewWraper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MinuteLineInfoViewWraper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MinuteLineInfoViewWraper(Context context) {
		super(context);
		init();
	}

	private void init() {
		setBackgroundColor(COLOR_BACKGROUND);

		paint = new Paint();
		paint.setColor(COLOR_BORDER);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The 1-pixel inset centres the 2-pixel stroke on the band from 0 to 2, which keeps it
		// inside the view bounds.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
	}
}
