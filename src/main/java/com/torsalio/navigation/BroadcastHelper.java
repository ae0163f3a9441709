package com.torsalio.navigation;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.torsalio.app.App;

/**
 * Broadcasts inside the program (e.g. "FILTER_LOGINED").
 */
public class BroadcastHelper {

    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(receiver, filter);
    }

    public static void unregister(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(receiver);
    }
}
