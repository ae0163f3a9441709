package com.belvolor.stock.activity.appwidget;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Keeps ScreenStatusBroadcastReceiver registered for screen on and off (the system sends these
 * only to registered receivers), so that the widget pauses its updates while the screen is off.
 */
public class ScreenStatusService extends Service {
	private ScreenStatusBroadcastReceiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new ScreenStatusBroadcastReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
