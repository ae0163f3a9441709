package com.belvolor.stock.activity.appwidget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

/**
 * Asks the home-screen widget to update now that the user has logged in, then stops.
 */
public class AppWidgetService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppWidgetManager manager = AppWidgetManager.getInstance(this);
		int[] ids = manager == null ? new int[0] : manager.getAppWidgetIds(new ComponentName(this, AppWidget.class));
		if (ids.length > 0) {
			Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			update.setClass(this, AppWidget.class);
			update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
			sendBroadcast(update);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
