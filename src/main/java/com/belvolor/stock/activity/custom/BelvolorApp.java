/*
 * Application subclass that, when the process starts, saves itself as a static context and sets up
 * shared helpers: preferences, files, APN handling and constant HTTP headers. checkIsCmnet relies
 * on that saved context, so it may only be called after onCreate has run. It decides whether a
 * direct connection is available, or else publishes a proxy host and port through the static
 * fields for network code to read.
 */
package com.belvolor.stock.activity.custom;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.tools.FileManager;
import com.android.tools.net.ApnHelper;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.tools.Base64;

public class BelvolorApp extends Application {
	public static final String LOG_TAG = "app"; 

	/**
	 * Written only by checkIsCmnet when the preferred APN has a proxy; every other outcome leaves
	 * the values from an earlier call in place.
	 */
	public static String proxyHost;
	public static int proxyPort;
	
	private static Context context;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(LOG_TAG, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		Log.d(LOG_TAG, "onCreate()");
		super.onCreate();
		// Kept statically so the static checkIsCmnet can reach a context; it stays null until this
		// line runs.
		context = this;
		com.android.tools.Log.setDebug(true);
		Config.initSharedPreferences(this);
		FileManager.init(this);
		{
			ApnHelper.setApnPreferenceName("settings");
			ApnHelper.setApnPreferenceKey("apn");
			ApnHelper.init(this, Config.isAndroidOS);	
		}
		{
			// The second header value joins the fields as version,service,platform.SDK, e.g.
			// "2,s,a.8" for version 2, service s, platform a and SDK 8. Both header values are
			// Base64 encoded from the default-charset bytes.
			String xString = "" + Config.version
					+ "," + Config.service + "," + Config.platform +
					"." + Build.VERSION.SDK;
	        ApnHelper.setConstantHttpHeader(new String[][]{
	        		{"_u", new String(Base64.encodeToByte(Config.phoneNumber.getBytes(), false))},
	        		{"_x", new String(Base64.encodeToByte(xString.getBytes(), false))}
	        });	        	
		}
	}

	@Override
	public void onLowMemory() {
		Log.d(LOG_TAG, "onLowMemory()");
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		Log.d(LOG_TAG, "onTerminate()");
		super.onTerminate();
	}

	/**
	 * 取得代理
	 */
	public static boolean checkIsCmnet() {
		// Returns true when Wi-Fi is connected or no proxy is found, and returns false only after
		// storing a non-empty proxy from the preferred APN. A missing cursor, an empty result or
		// any exception (for example a non-numeric port) all count as a direct connection.
		boolean isConnected = false;
		if (checkIsWifiConnected(context)) {
			Log.i(LOG_TAG, "Wifi is connected");
			isConnected = true;
		} else {
			Cursor cursor = null;    
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");    
			ContentResolver cr = context.getContentResolver();  
			try {    
			    cursor = cr.query(uri, new String[]{"proxy", "port"}, null, null, null);  
			    if (cursor != null) {   
			    	String proxy = null;
			    	int port = 0;
			    	if (cursor.moveToFirst()) {   
			    		proxy = cursor.getString(0);    
			    		String value = cursor.getString(1); 
				    	if (value != null && value.length() > 0) {
				    		port = Integer.valueOf(value);
				    	}
					}    
			    	if (TextUtils.isEmpty(proxy)) {
			    		Log.i(LOG_TAG, "cmnet is connected");
			    		isConnected = true;
			    	} else {
				    	// A proxy with a missing, empty or non-positive port falls back to 80;
				    	// e.g. port "0" gives 80, while "8080" stays 8080.
				    	if (port <= 0) {
				    		port = 80;
				    	}
				    	proxyHost = proxy;
				    	proxyPort  = port;
				    	Log.i(LOG_TAG, "cmwap is connected");
			    	}
			    } else {
			    	Log.i(LOG_TAG, "cmnet is connected");
			    	isConnected = true;
			    }
			}catch (Exception e) {
				e.printStackTrace();
				Log.i(LOG_TAG, "cmnet is connected");
				isConnected = true;
			}finally {
				// Closing in finally releases the cursor on the exception path too.
				if (cursor != null) {
					cursor.close();
				}
			}			
		}
		return isConnected;
	}
	
    // 判断wifi是否连接   
    private static boolean checkIsWifiConnected(Context context) {   
        // Only the Wi-Fi network entry is checked, and a null entry counts as not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);   
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);   
        return ni != null && ni.getState() == NetworkInfo.State.CONNECTED;   
    }  	
}
