/*
 * Static helpers that start an activity of a given class from a context. Where an Intent is passed
 * in, its extras are kept and only its target class is overwritten.
 */
package com.belvolor.stock.activity.custom.view.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 页面跳转类
 * 
 */

public class ScreenManager {
	
	// 向前进入
	public static void forwardScreen(Context context,
			Class<? extends Context> clazz, Intent it) {

		// Fails fast with a message naming both arguments, and accepts a null Intent by creating
		// an empty one.
		if (context == null || clazz == null) {
			throw new NullPointerException("context or clazz is null!");
		}

		if (it == null) {
			it = new Intent();
		}

		it.setClass(context, clazz);
		context.startActivity(it);
	}
	
	public static void forwardScreen(Context context,Class<? extends Context> clazz) {
		  Intent intent = new Intent(context,clazz);
		  context.startActivity(intent);
	}
	
	/**
	 * Unlike the first overload, this one does no null checks, so the intent must be non-null.
	 */
	public static void forwardScreen(Context context,Intent  intent,Class<? extends Context> clazz) {
		intent.setClass(context, clazz);
		context.startActivity(intent);
	}
	
	//带返回值
	public static void forwardScreenForResult(Context context,Class<? extends Context> clazz, Intent it) {
		if (context == null || clazz == null)
			throw new NullPointerException("context or clazz is null!");
		// Needs an Activity as the context to receive the result, and always uses request code 0,
		// so the caller's onActivityResult cannot tell these launches apart by code.
		Activity mActivity = (Activity) context;
		if (it == null) {
			it = new Intent();
		}
		it.setClass(context, clazz);
		mActivity.startActivityForResult(it, 0);
	}
	
	public static void backScreen(){
	}
	
}
