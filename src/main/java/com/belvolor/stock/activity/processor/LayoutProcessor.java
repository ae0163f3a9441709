package com.belvolor.stock.activity.processor;

import android.content.Intent;

import com.belvolor.stock.activity.activity.BaseActivity;

/**
 * Builds a screen's layout from the extras of the intent that started it.
 */
public abstract class LayoutProcessor<T> {

	/** layoutKey names the intent's extra that holds the layout to show */
	public abstract void dispatcher(Intent intent, String layoutKey, BaseActivity mActivity);
}
