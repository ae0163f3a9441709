/*
 * Runs HTTP exchanges through HttpConnector inside Runnables handed to ThreadRunner, so callers
 * never block on the network. Each public method retries up to NET_RETRY_TIMES, building a fresh
 * connector per attempt and calling checkApn after each failure. When a listener is given, it
 * receives the connector before each attempt, then one onResult call: the response on success, or
 * null once every attempt has thrown.
 */
package com.android.tools.net;

import com.android.tools.Log;

public class TransHandler {
	/**
	 * With 3, a request that always throws makes three connector attempts and three checkApn calls
	 * before the failure path runs.
	 */
	public static final int NET_RETRY_TIMES = 3;

	/**
	 * No listener, so the caller learns nothing of the outcome; only the failure path logs the
	 * URL.
	 */
	public static void submitDataToServer(final String strURL, final byte[] data) {
		ThreadRunner.runInNewThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < NET_RETRY_TIMES; i++) {
					try {
						HttpConnector connector = new HttpConnector(strURL, null);
						connector.getData(data);
						// Returning on the first success skips the failure log below.
						return;
					} catch (Exception e) {
						e.printStackTrace();
						// Runs after every failed attempt, including the last, so a final failure
						// still pays for one connectivity check.
						checkApn();
					}
				}
				if (strURL != null)
					Log.d("TransHandler", "submitDataToServer_data url = " + strURL);
				else
					Log.d("TransHandler", "submitDataToServer_data url = null");
			}
		});
	}

	/**
	 * The elapsed time passed to the listener is measured from before the first attempt, so it
	 * includes failed attempts and their checkApn calls.
	 */
	public static void submitDataToServer(final String strURL,
	        final byte[] data, final NetRawListener l) {
		ThreadRunner.runInThread(new Runnable() {
			@Override
			public void run() {
				long beginTime = System.currentTimeMillis();
				for (int i = 0; i < NET_RETRY_TIMES; i++) {
					try {
						HttpConnector connector = new HttpConnector(strURL, l);
						// Called before getData, so a listener that holds the connector always
						// holds the one for the current attempt.
						setConnectorToListener(l, connector);
						byte[] ret = connector.getData(data);
						if (l != null) {
							// This inner catch keeps an exception from the listener from reaching
							// the outer catch, which would resend the request and later report
							// null.
							try {
								l.setTransportUsedTime(System.currentTimeMillis() - beginTime);
								l.onResult(ret);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						checkApn();
					}
				}
				if (strURL != null)
					Log.d("TransHandler", "submitDataToServer_data_listener url = " + strURL);
				else 
					Log.d("TransHandler", "submitDataToServer_data_listener url = null");
				// Reached only after all attempts threw; a null result is the failure signal.
				if (l != null){
					l.setTransportUsedTime(System.currentTimeMillis() - beginTime);
					l.onResult(null);
				}
			}
		});
	}

	/**
	 * Same flow as the overload above; only the ThreadRunner entry point and the log text differ.
	 */
	public static void submitDataToServerInNewThread(final String strURL,
	        final byte[] data, final NetRawListener l) {
		ThreadRunner.runInNewThread(new Runnable() {
			@Override
			public void run() {
				long beginTime = System.currentTimeMillis();
				for (int i = 0; i < NET_RETRY_TIMES; i++) {
					try {
						HttpConnector connector = new HttpConnector(strURL, l);
						setConnectorToListener(l, connector);
						byte[] ret = connector.getData(data);
						if (l != null) {
							try {
								l.setTransportUsedTime(System.currentTimeMillis() - beginTime);
								l.onResult(ret);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						checkApn();
					}
				}
				if (strURL != null)
					Log.d("TransHandler", "submitDataToServerInNewThread url = " + strURL);
				else 
					Log.d("TransHandler", "submitDataToServerInNewThread url = null");
				if (l != null){
					l.setTransportUsedTime(System.currentTimeMillis() - beginTime);
					l.onResult(null);
				}
			}
		});
	}

	/**
	 * Same flow as the listener overload of submitDataToServer; only the log text differs.
	 */
	public static void downloadChannel(final String strURL,
	        final byte[] data, final NetRawListener l) {
		ThreadRunner.runInThread(new Runnable() {
			@Override
			public void run() {
				long beginTime = System.currentTimeMillis();
				for (int i = 0; i < NET_RETRY_TIMES; i++) {
					try {
						HttpConnector connector = new HttpConnector(strURL, l);
						setConnectorToListener(l, connector);
						byte[] ret = connector.getData(data);
						if (l != null) {
							try {
								l.setTransportUsedTime(System.currentTimeMillis() - beginTime);
								l.onResult(ret);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						checkApn();
					}
				}
				if (strURL != null)
					Log.d("TransHandler", "downloadChannel url = " + strURL);
				else
					Log.d("TransHandler", "downloadChannel url = null");
				if (l != null){
					l.setTransportUsedTime(System.currentTimeMillis() - beginTime);
					l.onResult(null);
				}
			}
		});
	}

	/**
	 * Unlike the other listener variants, this one sends params through getDataWithParams and
	 * never calls setTransportUsedTime.
	 */
	public static void submitDataToServerWithParams(final String strURL,
	        final byte[] data, final NetRawListener l, final String[][] params) {
		ThreadRunner.runInNewThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < NET_RETRY_TIMES; i++) {
					try {
						HttpConnector connector = new HttpConnector(strURL, l);
						setConnectorToListener(l, connector);
						byte[] ret = connector.getDataWithParams(data, params);
						if (l != null) {
							try {
								l.onResult(ret);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						checkApn();
					}
				}
				if (strURL != null)
					Log.d("TransHandler", "submitDataToServerWithParams url = " + strURL);
				else
					Log.d("TransHandler", "submitDataToServerWithParams url = null");
				if (l != null) {
					l.onResult(null);
				}
			}
		});
	}

	/**
	 * The result is the String from getToTempFile, handed to a NetFileListener; this variant logs
	 * nothing when all attempts fail.
	 */
	public static void submitDataToServer(final String strURL,
	        final byte[] data, final NetFileListener l, final boolean bNeedCacheOfIP,
	        final boolean bRefresh) {
		ThreadRunner.runInNewThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < NET_RETRY_TIMES; i++) {
					try {
						HttpConnector connector = new HttpConnector(strURL, l);
						setConnectorToListener(l, connector);
						String ret = connector.getToTempFile(data, bNeedCacheOfIP, bRefresh);
						if (l != null) {
							try {
								l.onResult(ret);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
						checkApn();
					}
				}
				if (l != null) {
					l.onResult(null);
				}
			}
		});
	}

	/**
	 * Takes NetListener, so both NetRawListener and NetFileListener callers share it; a null
	 * listener is ignored.
	 */
	private static void setConnectorToListener(NetListener l, HttpConnector connector) {
		if (l != null) {
			l.onConnectorCreated(connector);
		}
	}
	
	/**
	 * Runs synchronously on the worker thread that failed, using the shared static
	 * ApnHelper.contextInstance; the ifIsAndroidOS flag picks between a full APN check and a Wi-Fi
	 * check.
	 */
	public static void checkApn() {
		long begin = System.currentTimeMillis();
		if (ApnHelper.ifIsAndroidOS) {
			ApnHelper.checkApn(ApnHelper.contextInstance);
		} else {
			ApnHelper.checkIsWifiConnected(ApnHelper.contextInstance);
		}
		long end = System.currentTimeMillis();
		Log.d("apn", "recheck apn used time = " + (end - begin));
	}
}
