/*
 * Builds a stock list model in one of two ways: from quote data, by copying the fields of an
 * M_StockInfoList, or from alert XML, by storing the parsed M_StockAlert list in alertList.
 * parseMyAlert sends the alert query through TransHandler. It then blocks the caller on the
 * model's monitor until GetAlertInfoListener parses the reply, sets alertDone and calls notify.
 * The row getters read single rows of stringInfos, where column index length holds the market in
 * slot 0 and the code in slot 1.
 */
package com.belvolor.stock.model.hangqing;

import android.content.Context;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.User;
import com.belvolor.stock.tools.XmlParser;

import java.util.ArrayList;

public class M_MyStockInfoList extends M_AbstractInfoList {

	public static final String LOG = "M_MyStockInfoList";

	private M_MyStockInfoList() {
	}

	/**
	 * Returns null when no user is logged in. Otherwise it returns a model whose alertList stays
	 * null if data is null or parsing throws.
	 */
	public static M_MyStockInfoList parseMyAlertData(byte[] data, Context c) {
		M_MyStockInfoList ret = null;
		if (CustomActivity.isUserLogin) {
			ret = new M_MyStockInfoList();

			if (data == null) {
				Log.d("model", "GetAlertInfoListener: data = null");
			} else {
				Log.d("model", "GetAlertInfoListener: \n" + new String(data));
				try {
					ret.alertList = M_StockAlert.parse(XmlParser
							.getParser(data), ret);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return ret;
	}

	public static M_MyStockInfoList parseMyAlert(byte[] data, Context c) {
		M_MyStockInfoList ret = new M_MyStockInfoList();
		boolean submitted = false;
		// A request is submitted only with a login and a non-null query URL. Otherwise the model
		// is returned at once with alertList still null.
		if (CustomActivity.isUserLogin) {
			// 请求预警数据
			String alertqueryUrl = User.getAlertqueryUrl();
			Log.d("MYstockinfolist", "alertqueryUrl:" + alertqueryUrl);
			if (alertqueryUrl != null) {
				NetRawListener lst = new GetAlertInfoListener(ret);
				TransHandler.submitDataToServer(alertqueryUrl, null, lst);
				submitted = true;
			}
		}
		// ret is the lock the listener notifies. Looping on alertDone covers spurious wakeups and
		// a reply that arrives before wait is reached.
		synchronized (ret) {
			// 只有发出了请求才会有回调唤醒
			if (submitted) {
				try {
					while (!ret.alertDone) {
						ret.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					// The interrupt flag is restored and null is returned, so callers must accept
					// a null result.
					Thread.currentThread().interrupt();
					return null;
				}
			}
			return ret;
		}
	}

	public ArrayList<M_StockAlert> alertList;

	private boolean alertDone;

	// 解析预警数据
	private static class GetAlertInfoListener implements NetRawListener {

		private M_MyStockInfoList model;
		private boolean isCanceled;
		private DisconnectableConnection connector;

		public GetAlertInfoListener(M_MyStockInfoList model) {
			this.model = model;
		}

		public synchronized void cancel() {
			isCanceled = true;
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		public void setTag(Object prog) {

		}

		/**
		 * A canceled listener returns before setting alertDone, so it never wakes a caller waiting
		 * in parseMyAlert.
		 */
		public synchronized void onResult(byte[] data) {
			if (isCanceled) {
				Log.w("net", "GetAlertInfoListener@[" + this + "] is canceled!");
				return;
			}
			connector = null;
			if (data == null) {
				Log.d("model", "GetAlertInfoListener: data = null");
			} else {
				Log.d("model", "GetAlertInfoListener: \n" + new String(data));
				try {
					model.alertList = M_StockAlert.parse(XmlParser
							.getParser(data), model);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// alertDone is set even when data is null or parsing failed, so the waiting caller
			// wakes after any reply that was not canceled.
			synchronized (model) {
				model.alertDone = true;
				model.notify();
			}
		}

		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		/**
		 * A connector that arrives after cancel is disconnected immediately.
		 */
		public synchronized void onConnectorCreated(DisconnectableConnection c) {
			connector = c;
			if (isCanceled) {
				connector.disconnect();
			}
		}

		public void setTransportUsedTime(long usedTime) {

		}

	}

	public static M_MyStockInfoList parse(byte[] data, Context context,
			String queryInfo) {
		M_StockInfoList infos = M_StockInfoList.parse(data, context, queryInfo);
		Log.d(LOG, "M_MyStockInfoList parse000");
		M_MyStockInfoList ret = null;
		if (infos == null) {
			ret = null;
		} else {
			ret = new M_MyStockInfoList();
			// The new model shares the parsed arrays of infos rather than copying them.
			ret.length = infos.length;
			ret.steadyLength = infos.steadyLength;
			ret.titles = infos.titles;
			ret.stringInfos = infos.stringInfos;
		}
		return ret;

	}

	public String getStockName(String[][] stock) {
		return stock[0][0];
	}

	/**
	 * Column index length sits after the displayed columns and holds the code in slot 1 and the
	 * market in slot 0.
	 */
	public String getStockCode(String[][] stock) {
		return stock[length][1];
	}

	public String getStockPrice(String[][] stock) {
		return stock[1][0];
	}

	public int getStockMarket(String[][] stock) {
		int market = 0;
		try {
			market = Integer.parseInt(stock[length][0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return market;
	}

	/**
	 * Does a linear search by code and returns the code itself when no row matches.
	 */
	public String getStockName(String stockCode) {
		for (int i = 0; i < stringInfos.length; i++) {
			if (stockCode.equals(stringInfos[i][length][1])) {
				return stringInfos[i][0][0];
			}
		}
		return stockCode;
	}

}
