/*
 * Opens a mobile data connection for the APN type held in preferences and blocks the caller until
 * it opens, fails or times out. connect registers a connectivity listener whose events reach
 * ConnectionHandler on its own thread, starts ApnDataTimeOutRunnable against a TimeHandler, runs
 * openDataConnection on another thread and waits on mLock. Whichever of these learns the outcome
 * first sets mConnectionOpened, wakes that wait and releases the timeout watcher.
 * mConnectionOpened, mIsConnecting, mApType and commName are static, so they carry over between
 * instances.
 */
package com.android.tools.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkConnectivityListener;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;

import com.android.tools.Log;
import com.google.android.mms.util.SqliteWrapper;

import java.io.IOException;
import oms.OPhonePlatform;

/**
 * Task to open data connection for specified apn.<br>
 * It can be canceled after open.
 */
class ApnOpenDataConnectionTask {

	/**
	 * Both messages go to TimeHandler, which releases the timeout watcher on either one; the
	 * timeout is posted OPENDATA_WAIT_TIME_LIMIT ms after the watcher starts, 20000 unless
	 * changed.
	 */
	public static final int MSG_OPENDATA_TIMEOUT = 201;
	public static final int MSG_OPENDATA_FINISHED = 202;

	/**
	 * True means the connection is opening now
	 */
	public static boolean mIsConnecting = false;
	/**
	 * True means the connection is opened
	 */
	public static boolean mConnectionOpened = false;
	/**
	 * APN type specifying to the DataConnection
	 */
	private static String mApType = null;
	private static final String TAG = "apn";

	public static String commName = null;
	private Context mContext;
	private NetworkConnectivityListener mConnectivityListener;

	private ConnectionHandler mHandler = null;
	HandlerThread mThread = null;
	Handler timeHandler;
	private static final int EVENT_DATA_STATE_CHANGED = 1;

	/**
	 * Starts the thread that ConnectionHandler runs on; connect quits it when it returns.
	 */
	public ApnOpenDataConnectionTask(final Context context) {
		super();
		mContext = context;
		commName = null;
		mApType = ApnHelper.getCurApType(context);
		mThread = new HandlerThread("OpenDataConnectionTask");
		mThread.start();
		mHandler = new ConnectionHandler(mThread.getLooper());
		mIsConnecting = true;
	}

	/**
	 * Uses the static mApType, so it stops the feature for the type read by the most recently
	 * constructed task, and clears both flags.
	 */
	public static void closeConnection(final Context context) {
		Log.i(TAG, "close data connection..");
		try {
			ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(
			        Context.CONNECTIVITY_SERVICE);
			if (mgr != null) {
				mgr.stopUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, mApType);
			}
			mIsConnecting = false;
			mConnectionOpened = false;
		} catch (Exception ex) {
			Log.e(TAG, "Exception close connection", ex);
		}
	}

	public void connect() throws Exception {
		// mConnectionOpened is static, so an earlier successful task makes this skip straight to
		// the cleanup; a connected Wi-Fi counts as opened without touching mobile data.
		if (!mConnectionOpened) {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
				mConnectionOpened = true;
			} else {
				Log.i(TAG, "open data connection.. apn type = " + mApType);
				mConnectivityListener = new NetworkConnectivityListener();
				mConnectivityListener.registerHandler(mHandler, EVENT_DATA_STATE_CHANGED);
				mConnectivityListener.startListening(mContext);
				// TimeHandler quits its looper after the first message it handles, so the timeout
				// thread lives for one attempt.
				if (timeHandler == null) {
					HandlerThread ht = new HandlerThread("TimeOut");
					ht.start();
					timeHandler = new TimeHandler(ht.getLooper());
				}
				timeOutRunnable = new ApnDataTimeOutRunnable(timeHandler);
				// Start timeout watcher thread
				new Thread(timeOutRunnable).start();

				// isLocked tells the other threads whether a waiter may be on mLock; they send
				// notifies only while it is true.
				isLocked = false;
				// connect data asynchronously
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							openDataConnection();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}).start();
				synchronized (mLock) {
					try {
						isLocked = true;
						// Testing under mLock catches a success recorded before this thread took
						// the lock. wait has no time limit of its own; the TimeHandler timeout
						// message bounds it.
						if (!mConnectionOpened) {
							mLock.wait();
						}
					} catch (Exception ex) {
						Log.e(TAG, "Exception", ex);
					}
				}
				isLocked = false;

				Log.i(TAG, "connect finished .....apn type = " + mApType
						+ "   mConnectionOpened = " + mConnectionOpened);
				mIsConnecting = false;
				// The listener is torn down after the wait, so later state changes no longer reach
				// ConnectionHandler.
				mConnectivityListener.unregisterHandler(mHandler);
				mConnectivityListener.stopListening();
				mConnectivityListener = null;
			}
		}
		mIsConnecting = false;
		mThread.quit();
	}
	Object mLock = new Object();
	private boolean isLocked = true;
	ApnDataTimeOutRunnable timeOutRunnable;

	/**
	 * Result 0 is treated as the APN already being active and is handled here, and 1 as a request
	 * whose outcome arrives later through ConnectionHandler. Any other value is a failure, which
	 * wakes the waiter and throws; the runnable in connect catches and prints it.
	 */
	protected int openDataConnection() throws IOException {
		ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		int result = mgr.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, mApType);
		Log.i(TAG, "result=" + result);
		switch (result) {
			case 0: { // apn already active
				String connName = null;
				NetworkInfo[] infos = mgr.getAllNetworkInfo();
				for (NetworkInfo info : infos) {
					// commName is overwritten for every network scanned, so it ends as the matched
					// network's interface or, without a match, the last one's.
					commName = OPhonePlatform.getInterfaceName(info);
					Log.i(TAG, "connName=" + commName);
					if (TextUtils.equals(mApType, OPhonePlatform.getApType(info))
					        && info.isConnected()) {
						// For the default "internet" type connName stays null, so setInterface
						// below receives null; other types pass their interface name and look up a
						// wap proxy.
						if (!TextUtils.equals(ApnHelper.DEFAULT_APN_TYPE, mApType)) {
							connName = OPhonePlatform.getInterfaceName(info);
							getProxyIfWap(info);
						}
						mConnectionOpened = true;
						setProxy();
						if (isLocked && timeHandler != null) {
							timeHandler.obtainMessage(MSG_OPENDATA_FINISHED).sendToTarget();
							synchronized (mLock) {
								mLock.notifyAll();
							}
						}
						break;
					}// end if
				}// end for
				OPhonePlatform.setInterface(connName);
				Log.d(TAG, "----------->Send and recevie data via [" + connName
						+ "]<--------------");
				break;
			}

			// Sends no notify here; the wait continues until a CONNECTED or DISCONNECTED event or
			// the timeout.
			case 1: // apn request started
				Log.d(TAG, "apn request started.");
				break;

			default:
				mConnectionOpened = false;
				if (isLocked) {
					synchronized (mLock) {
						mLock.notifyAll();
						Log.i(TAG, "mLock.notifyAll()");
					}
					if (timeHandler != null)
						timeHandler.obtainMessage(MSG_OPENDATA_FINISHED).sendToTarget();
				}
				throw new IOException("Cannot establish connectivity for "
				        + mApType + ", Ret: " + result);
		}

		return result;
	}

	/**
	 * Runs on the "TimeOut" thread. A timeout also wakes the waiter in connect, which then returns
	 * with mConnectionOpened as it stands, false unless an event set it first.
	 */
	class TimeHandler extends Handler {

		TimeHandler(Looper looper) {
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_OPENDATA_TIMEOUT:
					Log.i(TAG, "time out ...");
					if (isLocked) {
						synchronized (mLock) {
							Log.i(TAG, "notify mLock..");
							mLock.notifyAll();
						}
					}
					if (timeOutRunnable != null) {
						timeOutRunnable.notifyWait();
					}
					break;
				case MSG_OPENDATA_FINISHED: {
					Log.i(TAG, "open data finished..");
					if (timeOutRunnable != null) {
						timeOutRunnable.notifyWait();
					}
					break;
				}
			}
			// Either message ends the wait, so the "TimeOut" thread that connect started ends too.
			getLooper().quit();
		}

	}

	/**
	 * Handles listener events on mThread. Only events for mApType are acted on, and CONNECTED
	 * mirrors the case 0 path of openDataConnection.
	 */
	class ConnectionHandler extends Handler {
		public ConnectionHandler() {
			super();
		}

		public ConnectionHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVENT_DATA_STATE_CHANGED:
					Log.d(TAG, "--------------------------------");
					Log.d(TAG, "!!!Network status changed.");

					NetworkConnectivityListener listener = mConnectivityListener;
					if (listener != null) {
						NetworkInfo info = listener.getNetworkInfo();
						if (info != null) {
							Log.d(TAG, info.toString());
						} else {
							break;
						}
						String apType = OPhonePlatform.getApType(info);
						if (!TextUtils.equals(apType, mApType)) {
							Log.d(TAG, "Not concerned ap status change.");
							return;
						}
						State state = info.getState();
						if (state == State.CONNECTED) {
							String connName = null;
							commName = OPhonePlatform.getInterfaceName(info);
							Log.i(TAG, "connName=" + commName);
							if (!TextUtils.equals(ApnHelper.DEFAULT_APN_TYPE, apType)) {
								connName = OPhonePlatform.getInterfaceName(info);
								getProxyIfWap(info);
							}
							OPhonePlatform.setInterface(connName);
							mConnectionOpened = true;
							setProxy();
							if (isLocked && timeHandler != null) {
								timeHandler.obtainMessage(MSG_OPENDATA_FINISHED).sendToTarget();
								synchronized (mLock) {
									mLock.notifyAll();
								}
							}
						} else if (state == State.DISCONNECTED) {
							// A DISCONNECTED event for this type counts as a failure and wakes the
							// waiter; the branches below only log the cause.
							mConnectionOpened = false;
							if (isLocked && timeHandler != null) {
								timeHandler.obtainMessage(MSG_OPENDATA_FINISHED).sendToTarget();
								synchronized (mLock) {
									mLock.notifyAll();
								}
							}
							DetailedState detailState = info.getDetailedState();
							String reason = info.getReason();
							if (detailState == DetailedState.FAILED) {
								Log.d(TAG, "!!!FAILED to connect.");
							} else if (TextUtils.equals(reason, "deactivedByNetwork")) {
								Log.d(TAG, "!!!Connection was broken by network.");
								Log
										.d(TAG, "!!!Connection was broken by network.");
							} else if (TextUtils.equals(reason, "roamingOn")) {
								Log.d(TAG, "!!!Connection was broken for roaming.");
								Log.d(TAG, "!!!Connection was broken for roaming.");
							} else {
								Log.d(TAG, "Network status changed, detailState: "
								                + detailState + ", reason: " + reason);
							}

						} else {
							Log.d(TAG, "Network status changed, current state: " + state);
						}
					} else {
						return;
					}
					break;
				default:
					break;
			}
			Log.w(TAG, "what=" + msg.what);
		}

	}

	/**
	 * 设置代理时需要用到的方法：
	 * 
	 * @param info
	 */
	private void getProxyIfWap(final NetworkInfo info) {
		// Only a connected wap network is looked up. Carrier rows with matching type and apn name
		// are read, and the last row's proxy and port win; a null apn is matched as the text
		// "null" by String.valueOf.
		if (info.getState() != State.CONNECTED
				|| !TextUtils.equals("wap", OPhonePlatform.getApType(info))) {
			Log.e(TAG, "Not connected or not wap, can't get proxy!");
			return;
		}
		String type = OPhonePlatform.getApType(info);
		String apn = info.getExtraInfo();

		Cursor cursor = SqliteWrapper.query(mContext,
		        mContext.getContentResolver(), Telephony.Carriers.CONTENT_URI,
		        null, "type=? AND apn=?",
		        new String[] { type, String.valueOf(apn) }, null);

		String proxy = null;
		int port = 0;
		if (cursor != null) {

			try {
				while (cursor.moveToNext()) {
					proxy = cursor.getString(cursor
					        .getColumnIndexOrThrow(Telephony.Carriers.PROXY));
					port = cursor.getInt(cursor
					        .getColumnIndexOrThrow(Telephony.Carriers.PORT));
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}

			// Without a proxy in the rows, ApnHelper's host and port stay unchanged; a nonpositive
			// port becomes 80.
			if (proxy != null && proxy.length() > 0) {
				if (port <= 0)
					port = 80;
				Log.d(TAG, "Proxy=" + proxy + ":" + port);
				ApnHelper.proxyHost = proxy;
				ApnHelper.proxyPort = port;
			}
			cursor.close();
		} else {
			Log.e(TAG, "the APN is not found in DB.");
		}
	}

	/**
	 * isProxy follows the APN type alone: every type but "internet" sets it true, whether or not
	 * getProxyIfWap found a proxy.
	 */
	private void setProxy() {
		if (TextUtils.equals(ApnHelper.DEFAULT_APN_TYPE, mApType)) {
			ApnHelper.isProxy = false;
		} else {
			ApnHelper.isProxy = true;
		}
	}

	public Object getResult(){
		return mConnectionOpened;
	}

}
