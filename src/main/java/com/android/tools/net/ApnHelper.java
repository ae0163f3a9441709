/*
 * Holds static network settings shared with ApnOpenDataConnectionTask: whether Wi-Fi is up,
 * whether traffic goes through a proxy, and that proxy's host and port. init stores the context
 * and fills these fields, from the Wi-Fi state or else from the preferred APN row of the telephony
 * provider. The task later overwrites the proxy fields when it opens a connection. The preference
 * name and key setters change which stored entry holds the current APN type, so they belong before
 * getCurApType or setCurApType is used.
 */
package com.android.tools.net;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.android.tools.Log;

public class ApnHelper {
	public static final String LOG_TAG = "apn";
	/** Default apn type when it can not find type in shared preference. */
	public    static final String DEFAULT_APN_TYPE = "internet";

	static Context contextInstance;

	static boolean isWifiConnected = false;
	static boolean isProxy = false;
	static String proxyHost;
	static int proxyPort = 0;
    static boolean ifIsAndroidOS = false;
    
    static String[][] constantHttpHeader = null;

	/** 存放APN参数的文件名 */
	static String apnPreference_name = "settings";
	
	/** APN参数在存放文件中的KEY */
	static String apnPreference_key = "apn";

	public static void setApnPreferenceName(String preName){
		apnPreference_name = preName;
	}
	
	public static void setApnPreferenceKey(String preKey){
		apnPreference_key = preKey;
	}
	
	public static void init(Context context, boolean isAndroidOS){
		contextInstance = context;
		ifIsAndroidOS = isAndroidOS;
		checkApn(context);
	}
	
	public static void setConstantHttpHeader(String[][] head){
		constantHttpHeader = head;
	}
	
	public static String getCurApType(Context context) {
		return ApnGroupLoader.getCurApType(context, apnPreference_name);
	}

	public static void setCurApType(String apType, Context context) {
		ApnGroupLoader.setCurApType(apType, context, apnPreference_name);
	}

	public static String[] loadApGroupNames(ContentResolver cr) {
		return ApnGroupLoader.loadApGroupNames(cr);
	}

	public static String[] loadApGroupTypes(ContentResolver cr) {
		return ApnGroupLoader.loadApGroupTypes(cr);
	}

	/**
	 * Check available apn.
	 */
	static void checkApn(Context context) {

		if (checkIsWifiConnected(context))
			Log.i(LOG_TAG, "Wifi is connected");
		else {

			// Reads only the preferred APN; isProxy ends true only when that row names a proxy.
			Uri PREFERAPN_URI = Uri
					.parse("content://telephony/carriers/preferapn");
			Cursor c = null;
			ContentResolver resolver = context.getContentResolver();
			try {
				 c = resolver.query(PREFERAPN_URI, new String[] { "proxy",
						"port" }, null, null, null);

				if (c != null) {
					String proxy = null;
					int port = 0;
					if (c.moveToFirst()) {
						proxy = c.getString(0);
						String strport = c.getString(1);
						// A non-numeric port throws here and is caught below, where isProxy is
						// cleared.
						if (strport != null && strport.length() > 0)
							port = Integer.valueOf(strport);

					}
					ApnHelper.isProxy = false;
					if (!TextUtils.isEmpty(proxy)) {
						// A missing or nonpositive port falls back to 80, so a row with a proxy
						// set and port "" yields that host on port 80.
						if (port <= 0)
							port = 80;
						ApnHelper.isProxy = true;
						ApnHelper.proxyHost = proxy;
						ApnHelper.proxyPort = port;
						return;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				ApnHelper.isProxy = false;
			}finally{
				if(c != null){
					c.close();
				}
			}

		}
	}

	static boolean checkIsWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			Log.i(LOG_TAG, "Wifi is connected");
			isWifiConnected = true;
			// Wi-Fi clears isProxy but leaves proxyHost and proxyPort as they were.
			isProxy = false;
			return true;
		}
		isWifiConnected = false;
		return false;
	}


	/**
	 * Needs init first, which sets contextInstance and the OS flag. With the flag set it returns
	 * false without trying; otherwise it blocks in connect until the link opens, fails or times
	 * out, and returns the shared flag.
	 */
	static boolean openOphoneDataConnection() {
		if(ifIsAndroidOS){
			return false;
		}else {
			ApnOpenDataConnectionTask odcTask = new ApnOpenDataConnectionTask(contextInstance);
			try {
				odcTask.connect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ApnOpenDataConnectionTask.mConnectionOpened;
		}
	}

}
