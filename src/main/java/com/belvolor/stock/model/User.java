/*
 * Keeps the logged-in user's session in static fields filled by copyFromLogin, and turns the saved
 * stock list into quote request URLs and code strings. Until copyFromLogin or addMyStock runs,
 * myStocks is null and every builder that reads it returns null. stocksToUrl takes the
 * "market|code" list that getMyStocks produces.
 */
package com.belvolor.stock.model;

import com.android.tools.Log;
import com.belvolor.stock.model.epg.M_LoginRespond;
import com.belvolor.stock.model.epg.M_MyStock;

import java.util.ArrayList;

public class User {
	public static final int TYPE_MYSTOCK = 0;
	public static final int TYPE_RECENT = 1;
	public static final int TYPE_WIDGET_STOCK = 2;
	public static String userId, dyjUid, whtUid;
	private static String alertqueryUrl;
	public static ArrayList<M_MyStock> myStocks;

	public static void copyFromLogin(M_LoginRespond loginRes) {
		userId = loginRes.userId;
		dyjUid = loginRes.dyjuid;
		whtUid = loginRes.wh_sessionid;
		myStocks = loginRes.myStocks;
		alertqueryUrl = formatAlertqueryUrl(loginRes.alertqueryUrl);
		Log.d("User", "alertqueryUrl:" + alertqueryUrl);
	}

	/**
	 * Drops everything from the first "?uid=" on, so "a/q?uid=7" becomes "a/q". Null or empty
	 * input gives null, and text without the marker is kept whole.
	 */
	private static String formatAlertqueryUrl(String origin) {
		if (origin == null || origin.length() < 1) {
			return null;
		}
		String uidFlag = "?uid=";
		int pos = origin == null ? -1 : origin.indexOf(uidFlag);
		if (pos == -1) {
			return origin;
		} else {
			return origin.substring(0, pos);
		}
	}

	/**
	 * Appends the session id from whtUid as the uid, so a login URL "a/q?uid=7" with whtUid "s1"
	 * reads back as "a/q?uid=s1".
	 */
	public static String getAlertqueryUrl() {
		return alertqueryUrl == null ? null : (alertqueryUrl + "?uid=" + whtUid);
	}

	/**
	 * Each entry is the market, a bar, then the code: market "1" and code "600000" give
	 * "1|600000", the form stocksToUrl joins.
	 */
	public static ArrayList<String> getMyStocks() {
		if (myStocks == null) {
			return null;
		} else {
			ArrayList<String> result = new ArrayList<String>();
			M_MyStock each;
			for (int i = 0; i < myStocks.size(); i++) {
				each = myStocks.get(i);
				result.add(each.market + "|" + each.code);
			}
			return result;
		}
	}

	public static String getMyStocksStringNoIndex() {
		if (myStocks == null) {
			return null;
		} else {
			String result = new String();
			M_MyStock each;
			for (int i = 0; i < myStocks.size(); i++) {
				each = myStocks.get(i);
				// Leaves out only codes that start with "000" in market "0". For (0,000001),
				// (0,300001) and (1,000001) the result is "300001_000001_". Each code keeps a
				// trailing "_", and an empty list gives "".
				if (!each.code.startsWith("000") || !each.market.equals("0"))
					result += each.code + "_";
			}
			return result;
		}
	}

	public static String getMyStocksString() {
		if (myStocks == null) {
			return null;
		} else {
			String result = new String();
			M_MyStock each;
			for (int i = 0; i < myStocks.size(); i++) {
				each = myStocks.get(i);
				result += each.code + "_";
			}
			return result;
		}
	}
	
	/**
	 * Nothing checks for duplicates, so adding the same code and market twice stores two entries.
	 */
	public static void addMyStock(String code, String market) {
		if (myStocks == null) {
			myStocks = new ArrayList<M_MyStock>();
		}
		myStocks.add(new M_MyStock(code, market));
	}
	
	public static void deleteMyStock(String code, String market){
		if (myStocks == null) 
			return;
		
		M_MyStock each;
		for (int i = 0; i < myStocks.size(); i++) {
			each = myStocks.get(i);
			if (each.code.equals(code) && each.market.equals(market)) {
				// Returning right after the removal means only the first matching entry goes, and
				// the loop never reads shifted indexes.
				myStocks.remove(i);
				Log.d("model", "delete one my stock: " + each.code);
				return;
			}
		}
	}

	/*
	 * CMD=ZXG&CODE=
	 * 0|000001,1|600004,0|000002,0|300001,1|600000,1|601001,0|000004,0|000005,1|601186,1|
	 * 600016,1|600017,1|601988,1|601857,0|000006,1|600019,1|601169,0|000070,0|000024,1|600021
	 * ,1|601006,1|600028,0|000666,1|600030,1|600036,0|000540,1|600048,1|601390,0|300509,1|6001
	 * 00,1|600050,0|002307,1|601111,0|002168,0|000725,1|601186,1|600000,1|601169,0|000070
	 */
	public static String stocksToUrl(ArrayList<String> stocks, int type) {
		// With no stocks, only the widget type (2) still gets a URL, and it carries just the two
		// default entries.
		if (stocks == null || stocks.size() < 1) {
			if (type == 2) {
				return "http://203.0.113.10:2006/Quote.dll?USER=DEMO" + "?CMD=ZXG_MINI&CODE=0|000001,1|399001";
			} else {
				return null;
			}
		}
		
		StringBuffer buf = new StringBuffer();
		
		// Title
		switch (type) {
		case TYPE_MYSTOCK:
		case TYPE_RECENT:
			buf.append("http://203.0.113.10:2006/Quote.dll?USER=DEMO").append("?CMD=ZXG&CODE=");
			break;
		case TYPE_WIDGET_STOCK:
			// The widget prefix already holds two default entries and a trailing comma, so the
			// joined list follows straight on.
			buf.append("http://203.0.113.10:2006/Quote.dll?USER=DEMO").append("?CMD=ZXG_MINI&CODE=").append("0|000001,1|399001,");
			break;
		// An unknown type adds no prefix, so the result is just the comma-joined list, e.g.
		// "0|000001,1|600000".
		default:
			break;
		}

		for (int i = 0; i < stocks.size(); i++) {
			if (i != 0) {
				buf.append(',');
			}
			buf.append(stocks.get(i));
		}
		return buf.toString();
	}

	public static String getWdzxUrl() {
		if (myStocks == null) {
			return null;
		} else {
			// Locks on the list object, so other code that synchronizes on it cannot change it
			// between the null check and the build.
			synchronized (myStocks) {
				if (getMyStocksStringNoIndex() == null) {
					return null;
				} else {
					return Config.URL_wdzxHeader + getMyStocksStringNoIndex();
				}
			}
		}
	}

	public static String getZjbbUrl() {
		if (myStocks == null) {
			return null;
		} else {
			synchronized (myStocks) {
				if (getMyStocksString() == null) {
					return null;
				} else {
					return Config.URL_zjbbHeader + getMyStocksString();
				}
			}
		}
	}

}
