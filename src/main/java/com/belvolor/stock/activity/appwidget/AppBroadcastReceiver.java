/*
 * Receives click broadcasts from the home-screen widget and matches the action against four
 * strings, which are equal to the constants of the same names in AppWidget. Every branch only
 * logs; the second action also gets the AppWidgetManager and builds empty lists. Actions that
 * match none of the four strings are ignored.
 */
package com.belvolor.stock.activity.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class AppBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "AppBroadcastReceiver";

	public static final String CLICK_NAME_ACTION1 = "com.daingjia.stock.stock1";
	public static final String CLICK_NAME_ACTION2 = "com.daingjia.stock.stock2";

	public static final String CLICK_NAME_ACTION3 = "com.daingjia.stock.login";
	public static final String CLICK_NAME_ACTION4 = "com.daingjia.stock.information";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(AppWidget.DEBUG_TAG,
				"AppBroadcastReceiver.onReceive, context = " + context);
		// The action is dereferenced directly, so an intent with no action would throw a
		// NullPointerException here.
		String action = intent.getAction();// 点击事件类型
		if (action.equals(CLICK_NAME_ACTION2)) {
			Log.d(TAG, "receiver");
			AppWidgetManager appWM = AppWidgetManager.getInstance(context);
			ArrayList<Integer> list = new ArrayList<Integer>();
			ArrayList<ComponentName> componentNames = new ArrayList<ComponentName>();
			for (int i = 0; i < list.size(); i++) {

			}
		} else if (action.equals(CLICK_NAME_ACTION1)) {
			Log.d(TAG, "click1");
		} else if (action.equals(CLICK_NAME_ACTION3)) {
			Log.d(TAG, "click3");
		} else if (action.equals(CLICK_NAME_ACTION4)) {
			Log.d(TAG, "click4");
		}
	}

}
