// Stand-in for the platform's hidden NetworkConnectivityListener (absent from current Android), used by
// com.android.tools.net.ApnOpenDataConnectionTask on OPhone devices.
package android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/** Tells registered handlers, by their message code, of each connectivity change. */
public class NetworkConnectivityListener {
	private final Map<Handler, Integer> handlers = new HashMap<Handler, Integer>();
	private Context context;
	private NetworkInfo networkInfo;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			for (Map.Entry<Handler, Integer> e : handlers.entrySet()) {
				e.getKey().sendMessage(e.getKey().obtainMessage(e.getValue()));
			}
		}
	};

	public synchronized void startListening(Context context) {
		this.context = context;
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public synchronized void stopListening() {
		context.unregisterReceiver(receiver);
	}

	public void registerHandler(Handler target, int what) {
		handlers.put(target, what);
	}

	public void unregisterHandler(Handler target) {
		handlers.remove(target);
	}

	public NetworkInfo getNetworkInfo() {
		return networkInfo;
	}
}
