/*
 * A GestureDetector for the K-line chart. The calculator-and-view constructor wraps both in a
 * KLineViewSimpleOnGestureListener, and every other constructor passes its arguments unchanged to
 * the matching GestureDetector constructor.
 */
package com.belvolor.stock.activity.market.operation;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;

import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.model.calculator.KLineViewCalculator;

public class KLineViewGestureDetector extends GestureDetector {

	public KLineViewGestureDetector(Context context,
			KLineViewCalculator kLineViewCalculator, KLineView kLineView){
		// Delegates to the two-argument constructor, so with no Handler given, GestureDetector
		// uses the calling thread's looper.
		this(context, new KLineViewSimpleOnGestureListener(kLineViewCalculator, kLineView));
	}
	
	/**
	 * @param context 上下文对象
	 * @param listener 手势监听器
	 * @param handler
	 */
	public KLineViewGestureDetector(Context context,
			OnGestureListener listener, Handler handler) {
		// GestureDetector posts its delayed long-press and tap messages on this handler's looper.
		super(context, listener, handler);
	}

	/**
	 * @param context 上下文对象
	 * @param listener 手势监听器
	 */
	public KLineViewGestureDetector(Context context,
			OnGestureListener listener) {
		super(context, listener);
	}

	 /**
	 * @param listener 手势监听器
	 */
	public KLineViewGestureDetector(OnGestureListener listener) {
		super(listener);
	}
	
	/**
	 * @param listener 手势监听器
	 * @param handler
	 */
	public KLineViewGestureDetector(OnGestureListener lstener, Handler handler){
		super(lstener, handler);
	}

}
