package com.belvolor.stock.set.apn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.tools.net.TransHandler;

/**
 * After MainActivity switches the APN, each connectivity change re-reads the APN so that the
 * transports pick up the new proxy.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		TransHandler.checkApn();
	}
}
