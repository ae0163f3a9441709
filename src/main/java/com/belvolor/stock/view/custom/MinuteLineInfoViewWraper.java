/*
 * Frame layout that paints a dark translucent background with a light rectangular border two
 * pixels wide.
 */
package com.belvolor.stock.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MinuteLineInfoViewWraper extends FrameLayout {
	public static final int COLOR_BORDER = 0xaaffffff;
	public static final int COLOR_BACKGROUND = 0xbb000000;
	private Paint paint;
	
	public MinuteLineInfoViewWraper(Context context, AttributeSet attrs,
			int defStyle) {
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
		// The background also makes this FrameLayout run onDraw, which a ViewGroup with no
		// background skips.
		setBackgroundColor(COLOR_BACKGROUND);
		paint = new Paint();
		paint.setColor(COLOR_BORDER);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Inset by one pixel so the 2-pixel stroke, centred on the edge, covers pixels 0 to 2 and
		// stays inside the view.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
	}
}
