/*
 * Gives a LinearLayout a translucent dark background and draws a rounded, translucent light
 * outline just inside its edges.
 */
package com.belvolor.stock.activity.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LoadingBar extends LinearLayout {
	public static final int BACKGROUND_COLOR = 0x01FFFFFF;
	public static final int BORDER_COLOR = 0xAAFFFFFF;
	public static final int BOX_COLOR = 0xAA000000;
	public static final int BORDER_WIDTH = 2;
	
	/**
	 * Shared by all instances and configured once by the first init, so any change to it affects
	 * every bar.
	 */
	private static Paint paint;
	
	public LoadingBar(Context context) {
		super(context);
		this.init();
	}

	public LoadingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}
	
	private void init() {
		this.setBackgroundColor(BOX_COLOR);
		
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
		// Insets the rectangle by BORDER_WIDTH/2, which is 1 in integer division, so the 2-pixel
		// stroke stays inside the view. For example, a 100-pixel-wide bar draws from x=1 to x=98
		// with 5-pixel corner radii.
		canvas.drawRoundRect(new RectF(BORDER_WIDTH/2, BORDER_WIDTH/2,
				this.getWidth()-1-BORDER_WIDTH/2, this.getHeight()-1-BORDER_WIDTH/2), 5, 5, paint);
	}
}
