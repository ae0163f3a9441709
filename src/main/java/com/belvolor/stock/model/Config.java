/*
 * Holds the app's process-wide settings as static state: server query paths, device and login
 * details, colour values and four SharedPreferences files. initSharedPreferences must run once
 * with a Context before any method that uses the preference fields. Until then those fields are
 * null and the resource colours are zero. After it, savePreference writes to the config file and
 * copies a few keys into static fields, while getHost and getStartType read lazily and cache.
 * Watched stocks are stored as market|code keys with a counter. Recently viewed stocks form a
 * sliding window of numbered slots, with the window bounds kept in a separate file.
 */
package com.belvolor.stock.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.android.tools.Log;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.SettingsActivity;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.tools.StockDataTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Config {

	public static final boolean isDebug = true; // 测试设置

	public static final String LOG_TAG = "config";
	
	/**
	 * Assigned only by the first initSharedPreferences call; later calls leave it unchanged.
	 */
	public static Context context;
	
	public static final String OS_android = "android";
	public static final String OS_ophone = "ophone";

	public static final String PREFERENCE_KEY_settings = "settings";

	public static final String PREFERENCE_KEY_config = "config";
	public static final String PREFERENCE_KEY_myRecently = "myRecently";
	public static final String PREFERENCE_KEY_myRecentlyKey = "myRecentlyKey";
	public static final String PREFERENCE_KEY_phone_num_get = "phoneNumGet";

	/**
	 * 用户登陆信息
	 */
	public static final String PREFERENCE_LOGIN_information= "login";
	
	public static final String KEY_host = "host";
	public static final String KEY_start_type = "start_type";
	public static final String KEY_phoneNumber = "phoneNumber";
	public static final String KEY_password = "password";
	public static final String KEY_keepPassword = "keepPassword";
	public static final String KEY_isFirstStart = "isFirstStart";
	public static final String PREFERENCE_KEY_myPreferences = "myPreferences";

	public static final String HOST_hq = "http://203.0.113.10:2006/Quote.dll?USER=DEMO";
	public static final String URL_codeTable = "http://203.0.113.11:2006/Quote.dll?USER=DEMO?CMD=CODE_TABLE&CODE=0";
	
	public static final String HOST_hq_153 = "http://203.0.113.10:2006/Quote.dll?USER=DEMO";

	public static final String PATH_SEARCH_HEAD = "?CMD=SEARCH&CODE=";

	public static final String PATH_PANKOU_HEAD = "?CMD=HQ&CODE=";

	public static final String PATH_MINI_HQ_HEAD = "?CMD=MINI_HQ&CODE=";

	public static final String PATH_MINUTE_LINE_HEAD = "?CMD=ZST&CODE=";

	public static final String PATH_K_LINE_HEAD = "?CMD=KLINE&CODE=";

	public static final String PATH_TICK_HEAD = "?CMD=TICK&CODE=";

	public static final String PATH_SORT_HEAD = "?CMD=SORT&CODE=";

	public static final String PATH_ZXG__HQ_HEAD = "?CMD=ZXG&CODE=";

	public static final String PATH_ZXG_MINI_HQ_HEAD = "?CMD=ZXG_MINI&CODE=";

	public static final String PATH_BOARD_DETAIL = "?CMD=MFTP&/pm/CFG/";

	/**
	 * Joins market and stock code in the keys built by getMarketAndCode, e.g. market 1 and code
	 * "600000" give "1|600000".
	 */
	public static final String PATH_separator = "|";

	public static final String PATH_separator_dot = ",";

	public static String getF10Url(int stockCode) {
		return getF10Url(StockDataTool.stockCodeToString(stockCode));
	}

	/**
	 * Builds one string: HOST_hq followed by seven "?CMD=MFTP&/pm/<section>/<code>.xml" segments,
	 * one per section in the order shown. The int overload first formats the code through
	 * StockDataTool.
	 */
	public static String getF10Url(String stockCode) {
		StringBuffer url = new StringBuffer();
		url.append(Config.HOST_hq)

		.append("?CMD=MFTP&/pm/").append("GSGK").append("/").append(
				stockCode).append(".xml")

		.append("?CMD=MFTP&/pm/").append("GBJG").append("/").append(
				stockCode).append(".xml")

		.append("?CMD=MFTP&/pm/").append("ZYGD").append("/").append(
				stockCode).append(".xml")
		.append("?CMD=MFTP&/pm/").append("ZLDX").append("/").append(
				stockCode).append(".xml")
		.append("?CMD=MFTP&/pm/").append("CWZB").append("/").append(
			stockCode).append(".xml")

		.append("?CMD=MFTP&/pm/").append("FHKG").append("/").append(
				stockCode).append(".xml")

		.append("?CMD=MFTP&/pm/").append("ZYGC").append("/").append(
				stockCode).append(".xml");
		return url.toString();
	}

	public static String getTestUrl(int stockCode) {
		return getTestUrl(StockDataTool.stockCodeToString(stockCode));
	}

	/**
	 * Same layout as getF10Url, but with eleven section segments; only the PGA segment ends in
	 * .dat instead of .xml.
	 */
	public static String getTestUrl(String stockCode) {
		StringBuffer url = new StringBuffer();
		url.append(Config.HOST_hq)

		.append("?CMD=MFTP&/pm/").append("Integration").append("/")
				.append(stockCode).append(".xml")

				.append("?CMD=MFTP&/pm/").append("DynamicBaseA").append(
						"/").append(stockCode).append(".xml")

				.append("?CMD=MFTP&/pm/").append("DynamicBaseB").append(
						"/").append(stockCode).append(".xml")
				.append("?CMD=MFTP&/pm/").append("DynamicBaseC").append(
						"/").append(stockCode).append(".xml")
				.append("?CMD=MFTP&/pm/").append("Institution").append(
					"/").append(stockCode).append(".xml")

				.append("?CMD=MFTP&/pm/").append("NowData").append("/")
				.append(stockCode).append(".xml")

				.append("?CMD=MFTP&/pm/").append("MainCostAnalyseA")
				.append("/").append(stockCode).append(".xml")

				.append("?CMD=MFTP&/pm/").append("MainCostAnalyseB")
				.append("/").append(stockCode).append(".xml")

				.append("?CMD=MFTP&/pm/").append("PGA").append("/")
				.append(stockCode).append(".dat")

				.append("?CMD=MFTP&/pm/").append("PGB").append("/")
				.append(stockCode).append(".xml")
				
				.append("?CMD=MFTP&/pm/").append("PGC").append("/")
				.append(stockCode).append(".xml");

		return url.toString();
	}

	public static boolean isWifiConnected = false;

	/**
	 * Loaded in initSharedPreferences and kept in step with the stored value by
	 * savePreference(String, boolean).
	 */
	public static boolean keepPassword = false;

	public static int proxyPort;
	public static String proxyHost;
	public static boolean isProxy;
	public static String phoneNumber;
	public static String password;
	public static String phone_imei;
	public static String phone_sim;
	public static String phone_num_get;
	public static String realmodel;
	public static String version = "1.0.0";
	public static String product = "dyj";
	public static String service = "2";
	public static String channel = "huagu-pub";
	public static String manufacturer;
	public static String model;
	public static String platform;
	public static String msisdn = "";
	public static String userId = "";
	public static final String USER_ID = "userid";

	public static final int AUTO_REFRESH_OFF = -1;
	public static final int AUTO_REFRESH_ON = 6000;

	/**
	 * Backs the "config" preference file, which holds host, start type, login fields and the
	 * first-start marker; null until initSharedPreferences.
	 */
	private static SharedPreferences mPrefs;
	/**
	 * Maps "market|code" to an int that addMyStock raises by 5 on each call; only the keys are
	 * read back.
	 */
	private static SharedPreferences myStocks;
	/**
	 * Maps a sequence number, written as a decimal string, to a "market|code" string.
	 */
	private static SharedPreferences myRecently;
	/**
	 * Holds the window bounds under "last" and "current". It also holds, for each listed stock,
	 * the sequence number it was stored under, which addRecently checks to skip duplicates.
	 */
	private static SharedPreferences myRecentlyKey;
	private static SharedPreferences mLoginInformation;

	/**
	 * Device id cut to at most its last eight characters by initSharedPreferences; null before
	 * that.
	 */
	private static String UID = null;

	/**
	 * Line number reported by TelephonyManager at init; it can be null or empty when the SIM does
	 * not expose it.
	 */
	public static String PHONE_NUMBER;

	/**
	 * 是否为android操作系统，<br>
	 * true: android, false: ophone<br>
	 */
	public static final boolean isAndroidOS;

	public static String URL_wdzxHeader = "http://203.0.113.15/info.do?code=";
	public static String URL_zjbbHeader = "http://203.0.113.15/hq.do?code=";
	public static final String URL_userCenter = "http://203.0.113.14:86/dyj/1_wht/channel/659_1.xml";
	
	public static final String URL_registry = "http://registry.example/jwuserService.aspx";
	public static final String URL_login = "http://203.0.113.12/wbsc/spi/grouplogin.do";
	public static final String URL_login_auto = "http://203.0.113.12/wbsc/spi/visitorvisit.do";
	public static final String URL_userLogin = "http://203.0.113.12/wbsc/spi/userlogin.do";
	public static final String URL_addAlert = "http://203.0.113.12/wbsc/spi/alertprice.do";
	public static final String URL_addMyStock = "http://203.0.113.12/wbsc/spi/addstock.do";
	public static final String URL_userAddAlert = "http://203.0.113.12/wbsc/spi/setalertprice.do";
	public static final String URL_vistorAddMyStock = "http://203.0.113.12/wbsc/spi/visitoraddstock.do";
	public static final String URL_vistorDeleteMyStock = "http://203.0.113.12/wbsc/spi/visitordelstock.do";
	public static final String URL_deleteMyStock = "http://203.0.113.12/wbsc/spi/delstock.do";
	
	
	public static final String URL_epg = "http://203.0.113.13:86/dyj/1_wht/news.xml";
	
	public static final String COLOR_STR_solid_red = "solid_red";
	public static final String COLOR_STR_solid_green = "solid_green";
	public static final String COLOR_STR_solid_white = "solid_white";
	public static final String COLOR_STR_solid_yellow = "solid_yellow";

	public static final int CUSTOM_BUTTON_TEXT_COLOR = Color.BLACK;

	/**
	 * Returned by getColor for null or unrecognised names.
	 */
	public static int COLOR_default = Color.WHITE;
	/**
	 * Resolved from resources in initSharedPreferences; zero until then.
	 */
	public static int COLOR_solid_red;
	public static int COLOR_solid_green;
	public static int COLOR_solid_white;
	public static int COLOR_solid_yellow;

	public static boolean autoChangeScreen = true;

	public static int autoRefreshTime = Config.AUTO_REFRESH_ON;

	public static final int MAX_RECENTLY_VIEW_COUNT = 20;

	public static int zixunCount = 50;

	/**
	 * Lower and upper sequence numbers of the recently viewed window, mirrored in myRecentlyKey.
	 * Both start at 1 and only grow, and at most 20 numbered slots (last..current) hold entries.
	 */
	private static long lastRecentlyNum;

	private static long currentRecentlyNum;

	static {
		// isAndroidOS is final, so the detection result is gathered in a local and assigned once
		// below.
		boolean isAndroid = false;
		// Class.forName throws when the class is absent, so any exception marks the device as
		// Android; only a successful lookup leaves isAndroid false.
		try {
			// 只有 OPhone 系统才有此类
			Class.forName("oms.frmwork.gesture.GestureEvent");
			Log.i(LOG_TAG, "This is an ophone device");
		} catch (Exception e) {
			isAndroid = true;
			Log.i(LOG_TAG, "This is an Android device, sdk ver: "+ Build.VERSION.SDK);
		}
		isAndroidOS = isAndroid;
		Log.i(LOG_TAG, "\nisAndroidOS = " + isAndroidOS + "\n");
		Log.i(LOG_TAG, "ver INCREMENTAL: " + Build.VERSION.INCREMENTAL);
		Log.i(LOG_TAG, "ver RELEASE: " + Build.VERSION.RELEASE);
		Log.i(LOG_TAG, "ver SDK: " + Build.VERSION.SDK);
		Log.i(LOG_TAG, "BOARD: " + Build.BOARD);
		Log.i(LOG_TAG, "BRAND: " + Build.BRAND);
		Log.i(LOG_TAG, "DEVICE: " + Build.DEVICE);
		Log.i(LOG_TAG, "DISPLAY: " + Build.DISPLAY);
		Log.i(LOG_TAG, "FINGERPRINT: " + Build.FINGERPRINT);
		Log.i(LOG_TAG, "HOST: " + Build.HOST);
		Log.i(LOG_TAG, "ID: " + Build.ID);
		Log.i(LOG_TAG, "MODEL: " + Build.MODEL);
		Log.i(LOG_TAG, "PRODUCT: " + Build.PRODUCT);
		Log.i(LOG_TAG, "TAGS: " + Build.TAGS);
		Log.i(LOG_TAG, "TIME: " + Build.TIME);
		Log.i(LOG_TAG, "TYPE: " + Build.TYPE);
		Log.i(LOG_TAG, "USER: " + Build.USER);
	}

	public static void initSharedPreferences(Context appContext) {
		// Guarded by isInitiated, which is set only at the very end. If an exception escapes part
		// way through, the flag stays false and a later call reruns every step.
		if (!isInitiated) {
			context = appContext;
			SettingsActivity.initSettings(context);
			
			COLOR_solid_red = context.getResources().getColor(R.color.solid_red);
			COLOR_solid_green = context.getResources().getColor(R.color.solid_green);
			// White has no colour resource: it takes the default text colour of a fresh TextView,
			// so it follows the current theme.
			COLOR_solid_white = (new TextView(context)).getTextColors().getDefaultColor();
			COLOR_solid_yellow = context.getResources().getColor(R.color.solid_yellow);

			mPrefs = context.getSharedPreferences(Config.PREFERENCE_KEY_config,
								  			  Context.MODE_PRIVATE);
		
			myStocks = context.getSharedPreferences(
					Config.PREFERENCE_KEY_myPreferences, Context.MODE_PRIVATE);

			myRecently = context.getSharedPreferences(
					Config.PREFERENCE_KEY_myRecently, Context.MODE_PRIVATE);

			myRecentlyKey = context.getSharedPreferences(
					Config.PREFERENCE_KEY_myRecentlyKey, Context.MODE_PRIVATE);
			
			mLoginInformation = context.getSharedPreferences(Config.PREFERENCE_LOGIN_information,
		  			 Context.MODE_PRIVATE);
			
			// Must come after myRecentlyKey is assigned above, because initRecently reads and
			// writes that file.
			initRecently();

			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null, for example on a device without telephony, which leads
			// to the Wi-Fi MAC address fallback below.
			UID = tm.getDeviceId();
			/**
			 * 获取手机号码
			 */
			PHONE_NUMBER = tm.getLine1Number();
			Log.i(LOG_TAG,"phone number =" + PHONE_NUMBER  + "phone number");
			Log.i(LOG_TAG, "device id = " + UID);

			if (UID == null || UID.length() < 1) {
				WifiManager wifi = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				UID = info.getMacAddress();
				Log.i(LOG_TAG, "WIFI Mac Address = " + UID);
			}

			// An id longer than eight characters keeps only its last eight, e.g. a 15-character id
			// keeps characters 8 to 15. An id that is still null or empty falls back to a fixed
			// string.
			if(UID == null || UID.length() < 1){
				Log.i(LOG_TAG, "UID is null or length less than 1");
				UID = "00000000";
			} else {
				if (UID.length() > 8) {
					UID = UID.substring(UID.length() - 8, UID.length());
				}
			}

			phone_imei = tm.getDeviceId();
			Log.i(LOG_TAG, "phone_imei = " + phone_imei);

			phone_sim = tm.getSimSerialNumber();
			Log.i(LOG_TAG, "phone_sim = " + phone_sim);

			// A missing marker means first launch. Storing it at once makes every later launch
			// read a non-null value, so isFirstStart is true only once unless the config file is
			// cleared.
			String first = mPrefs.getString(KEY_isFirstStart, null);
			if (first == null) {
				isFirstStart = true;
				Config.savePreference(KEY_isFirstStart, KEY_isFirstStart);
			} else {
				isFirstStart = false;
			}

			phoneNumber = mPrefs.getString(KEY_phoneNumber, "");
			Log.i(LOG_TAG,"phoneNum:" + phoneNumber);
			password = mPrefs.getString(KEY_password, "");
			Log.i(LOG_TAG,"password:" + (password.length() > 0 ? "******" : ""));
			keepPassword = mPrefs.getBoolean(KEY_keepPassword, false);
			
			userId = mPrefs.getString(USER_ID, "");
			Log.d(LOG_TAG, "userId = " + userId);
			
			// Order matters: an empty userId marks a visitor, but a stored phone number or
			// password then switches to user login whatever userId holds. With a userId and no
			// phone number or password, neither flag is changed here.
			if(userId.equals("")){
				CustomActivity.isVistorLogin = true;
				CustomActivity.isUserLogin = false;
				Log.d("Config","vistorLogin!!!!!!!!!!!!!!!!!!!!!!");
			}
			
			if(!phoneNumber.equals("") || !password.equals("")) {
				CustomActivity.isUserLogin = true;
				CustomActivity.isVistorLogin = false;
				Log.d("Config","userLogin!!!!!!!!!!!!!!!!!!!!!!");
			}
			
			phone_num_get = mPrefs.getString(PREFERENCE_KEY_phone_num_get, "");

			if (isAndroidOS) {
				platform = OS_android;
			} else {
				platform = OS_ophone;
			}

			// Replaces the default "1.0.0" with the package versionName. model joins platform and
			// SDK, e.g. "android 8".
			version = getAppVersion(context);
			Log.d(LOG_TAG, "version = " + version);
			model = platform + " " + Build.VERSION.SDK;
			Log.d(LOG_TAG, "model = " + model);
			realmodel = Build.DEVICE;
			manufacturer = Build.BRAND;

			Log.i(LOG_TAG, "UID = " + UID);
			
			// The channel name is the first line of the raw channel resource, trimmed. On
			// IOException the default channel stays, and the reader is closed in finally either
			// way.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
	                context.getResources().openRawResource(R.raw.channel)));
			try{
				channel = reader.readLine().trim();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			isInitiated = true;
		}
	}
	
	/**
	 * Returns the package versionName, or "1.0.0" when it is null or empty or when the package
	 * lookup throws; the exception is logged.
	 */
	public static String getAppVersion(Context context) {
        String version = "1.0.0";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pInfo;
			pInfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = pInfo.versionName;
			if (version == null || version.length() <= 0) {
				return "1.0.0";
			}
		} catch (Exception e) {
			Log.e(Config.LOG_TAG, "Exception", e);
		}
		return version;
    }

	private static boolean isInitiated = false;

	public static String getUID() {
		return UID;
	}

	public static String getHttpHost() {
		return "http://" + getHost();
	}

	private static String host = null;

	/**
	 * Reads the stored host lazily and caches it. While the cache is null or empty it is reread
	 * from the config file on each call, so this returns null until a host is saved. Needs
	 * initSharedPreferences first.
	 */
	public static String getHost() {
		if (host == null || host.length() < 1) {
			Log.i(LOG_TAG,"host = null");
			host = mPrefs.getString(KEY_host, null);
		}
		Log.i(LOG_TAG,"host = " + host);
		return host;
	}

	private static String startType = null;

	/**
	 * Cached after the first call, with Start_type_net as the default. savePreference does not
	 * touch this cache, so a start type saved later is not returned while the process lives.
	 */
	public static String getStartType() {
		if (startType == null) {
			Log.i(LOG_TAG,"startType = null");
			startType = mPrefs.getString(KEY_start_type, Start_type_net);
		}
		return startType;
	}

	public static final String Start_type_net = "net";
	public static final String Start_type_file = "file";
	public static final String Start_type_none = "none";

	private static boolean isFirstStart = false;

	public static boolean isFirstStart() {
		return isFirstStart;
	}

	/**
	 * Clears only the in-memory flag; the stored marker was already written during init.
	 */
	public static void setFirstStartTofalse() {
		isFirstStart = false;
	}
	
	/**
	 * Writes to the "login" preference file rather than the config file.
	 */
	public static void saveLoginInfor(String key,boolean value) {
		mLoginInformation.edit().putBoolean(key, value).commit();
	}

	/**
	 * Keys are matched by identity, so only the Config constants themselves refresh the cached
	 * host, phoneNumber or password; any key is still written. commit() writes synchronously.
	 */
	public static void savePreference(String key, String value) {
		Log.i(LOG_TAG, "save, key = " + key + ", value = " + value);
		if (key == Config.KEY_host)
			host = value;
		else if (key == Config.KEY_phoneNumber)
			phoneNumber = value;
		else if (key == Config.KEY_password)
			password = value;

		mPrefs.edit().putString(key, value).commit();
	}

	/**
	 * Writes only to the file; no static field is updated for int values.
	 */
	public static void savePreference(String key, int value) {
		Log.i(LOG_TAG, "save, key = " + key + ", value = " + value);
		mPrefs.edit().putInt(key, value).commit();
	}

	public static void savePreference(String key, boolean value) {
		Log.i(LOG_TAG, "save, key = " + key + ", value = " + value);
		if (key == Config.KEY_keepPassword)
			keepPassword = value;

		mPrefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * Reads straight from the file and bypasses the cached static fields.
	 */
	public static String getPreference(String key, String defaultValue) {
		Log.i(LOG_TAG, "get, key = " + key + ", defaultValue = " + defaultValue);
		return mPrefs.getString(key, defaultValue);
	}

	/**
	 * Drops every "-" and parses the digits that remain, e.g. "12-34-56" becomes 123456. Any
	 * non-digit left in the string makes Long.parseLong throw NumberFormatException.
	 */
	public static long dateToLong(String date) {
		String[] datas = date.split("-");

		StringBuffer toLongBuffer = new StringBuffer();
		for (int i = 0; i < datas.length; i++) {
			toLongBuffer.append(datas[i]);
		}
		return Long.parseLong(toLongBuffer.toString());
	}

	public static int getColor(String colorString) {
		if (colorString == null) {
			return COLOR_default;
		}

		// Names are compared exactly and case-sensitively; anything else gets COLOR_default.
		if (COLOR_STR_solid_white.equals(colorString)) {
			return COLOR_solid_white;
		} else if (COLOR_STR_solid_red.equals(colorString)) {
			return COLOR_solid_red;
		} else if (COLOR_STR_solid_green.equals(colorString)) {
			return COLOR_solid_green;
		} else if (COLOR_STR_solid_yellow.equals(colorString)) {
			return COLOR_solid_yellow;
		} else {
			return COLOR_default;
		}
	}

	/**
	 * Adding a stock that is already present raises its count by 5 again rather than creating a
	 * second entry, e.g. two adds give 10.
	 */
	public static void addMyStock(byte market, String stockCode) {
		String code = getMarketAndCode(market, stockCode);
		int times = myStocks.getInt(code, 0);

		times += 5;
		myStocks.edit().putInt(code, times).commit();
	}

	/**
	 * Removes the entry whatever its count.
	 */
	public static void removeMyStock(byte market, String stockCode) {
		String code = getMarketAndCode(market, stockCode);
		myStocks.edit().remove(code).commit();
	}

	/**
	 * Returns only the keys, in no guaranteed order; the counts are ignored.
	 */
	public static ArrayList<String> getMyStocks() {
		ArrayList<String> ret = new ArrayList<String>();
		Map<String, ?> all = myStocks.getAll();
		Set<String> set = all.keySet();
		Iterator<String> it = set.iterator();
		while (it.hasNext()) {
			ret.add(it.next());
		}
		return ret;
	}

	/**
	 * Takes an int so that addMyStock's byte market widens without a cast. The result is the
	 * market's decimal value, then "|", then the code.
	 */
	private static String getMarketAndCode(int market, String stockCode) {
		return new StringBuilder(String.valueOf(market)).append(
				Config.PATH_separator).append(stockCode).toString();
	}

	private static final String RECENTLY_LAST = "last";
	private static final String RECENTLY_CURRENT = "current";

	/**
	 * On first use both bounds are written as 1; after that they are restored from the file, so
	 * the window survives restarts.
	 */
	private static void initRecently() {
		if (myRecentlyKey.contains(RECENTLY_LAST) == false) {
			myRecentlyKey.edit().putLong(RECENTLY_LAST, 1).putLong(
					RECENTLY_CURRENT, 1).commit();
			lastRecentlyNum = 1;
			currentRecentlyNum = 1;
		} else {
			lastRecentlyNum = myRecentlyKey.getLong(RECENTLY_LAST, 1);
			currentRecentlyNum = myRecentlyKey.getLong(RECENTLY_CURRENT, 1);
		}
	}

	/**
	 * A stock whose key is already recorded is ignored, so viewing it again does not move it to
	 * the front. Otherwise it takes the next sequence number. Once current - last reaches 20, the
	 * slot at last is dropped and last advances; e.g. current 21 and last 1 drop slot 1 and leave
	 * slots 2 to 21.
	 */
	public static void addRecently(int market, String stockCode) {
		String code = getMarketAndCode(market, stockCode);
		if (myRecentlyKey.contains(code) == false) {

			SharedPreferences.Editor edit = myRecently.edit();
			SharedPreferences.Editor keyEdit = myRecentlyKey.edit();
			++currentRecentlyNum;
			edit.putString(new StringBuilder(String.valueOf(currentRecentlyNum))
					.toString(), code);
			keyEdit.putLong(RECENTLY_CURRENT, currentRecentlyNum).putLong(code,
					currentRecentlyNum);
			if (currentRecentlyNum - lastRecentlyNum >= MAX_RECENTLY_VIEW_COUNT) {
				String key = myRecently.getString(new StringBuilder(String
						.valueOf(lastRecentlyNum)).toString(), null);
				edit.remove(new StringBuilder(String.valueOf(lastRecentlyNum))
						.toString());
				keyEdit.remove(key).putLong(RECENTLY_LAST, ++lastRecentlyNum);
			}
			edit.commit();
			keyEdit.commit();

		}
	}

	public static ArrayList<String> getRecentlys() {
		ArrayList<String> ret = new ArrayList<String>();
		Map<String, ?> all = myRecently.getAll();
		// Slots are read from the newest sequence number down to the oldest, so the most recent
		// entry comes first.
		for (long i = currentRecentlyNum; i >= lastRecentlyNum; i--) {
			// Missing slots, such as slot 1, which is never filled, are skipped.
			Object value = all.get(String.valueOf(i));
			if (value != null) {
				ret.add((String) value);
			}
		}
		return ret;
	}

}
