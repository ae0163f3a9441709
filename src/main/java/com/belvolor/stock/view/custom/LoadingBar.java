/*
 * Draws a dark translucent box with a light, anti-aliased rounded border two pixels wide inside
 * its bounds.
 */
package com.belvolor.stock.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LoadingBar extends LinearLayout {
	public static final int BACKGROUND_COLOR = 0x01ffffff;
	public static final int BOX_COLOR = 0xaa000000;
	public static final int BORDER_COLOR = 0xaaffffff;
	public static final int BORDER_WIDTH = 2;
	/**
	 * Static and shared by all instances; the first init creates it.
	 */
	private static Paint paint;
	
	public LoadingBar(Context context) {
		super(context);
		init();
	}
	
	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// Setting a background also makes this layout run onDraw, since a ViewGroup with no
		// background skips its own drawing.
		setBackgroundColor(BOX_COLOR);
		if(paint == null) {
			paint = new Paint();
			paint.setColor(BORDER_COLOR);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(BORDER_WIDTH);
			paint.setAntiAlias(true);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		final float r = 5;
		// Integer division gives 1, so the 2-pixel stroke centred one pixel in stays inside the
		// view; right and bottom are pulled in by one more pixel.
		final float padding = BORDER_WIDTH / 2;
		RectF rect = new RectF(padding, padding, getWidth() - padding - 1, getHeight() - padding - 1);
		canvas.drawRoundRect(rect, r, r, paint);
	}

}
