package com.belvolor.stock.activity.market.operation;

import android.os.Handler;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;

import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.model.calculator.KLineViewCalculator;

/**
 * A fast horizontal swipe over the K line starts its fling: KLineView's ScrollHandler moves the
 * bars on with a falling speed.
 */
public class KLineViewSimpleOnGestureListener extends SimpleOnGestureListener {
	private KLineViewCalculator kLineViewCalculator;
	private KLineView kLineView;

	public KLineViewSimpleOnGestureListener(KLineViewCalculator kLineViewCalculator, KLineView kLineView) {
		this.kLineViewCalculator = kLineViewCalculator;
		this.kLineView = kLineView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (Math.abs(velocityX) <= kLineView.minScrollSpeed || kLineViewCalculator.getkLineRatio() < 0) {
			return false;
		}
		kLineView.scrollSpeed = velocityX;
		kLineView.scroolSpeedDec = 0;
		kLineView.scrollCount = 0;
		((Handler) kLineView.scrollHandler).sendEmptyMessage(0);
		return true;
	}
}
