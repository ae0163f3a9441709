/*
 * Home-screen widget that shows two stocks from the user's list at a time, plus one line of news
 * or quote text, and refreshes them on a single static background thread. onUpdate stores the
 * manager, ids and context, then either starts that thread or retargets it and wakes it. The
 * thread calls update(), then waits up to 12 seconds on ThreadLocker; a login result, a logout
 * broadcast and close() all notify that monitor early. update() logs in first when User.myStocks
 * is null, fetches the stock rows and the text, and posts them to a Handler. The Handler redraws
 * each widget id through updateAppWidget, whose content and click targets depend on isLogin.
 */
package com.belvolor.stock.activity.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetListener;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.MainActivity;
import com.belvolor.stock.activity.MyStockListActivity;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.WelcomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.epg.M_EpgMenu;
import com.belvolor.stock.model.epg.M_LoginRespond;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;

public class AppWidget extends AppWidgetProvider {
	public static final String DEBUG_TAG = "Widget";

	/**
	 * Created lazily in onReceive, but updateAppWidget replaces it with a fresh RemoteViews on
	 * every redraw.
	 */
	public RemoteViews views = null;
	/**
	 * Static, so at most one refresh thread exists per process, whichever provider instance
	 * handles a later broadcast.
	 */
	private static RefreshThread refreshThread;

	/**
	 * Index of the stock row shown in the first slot on the next redraw; updateAppWidget moves it
	 * forward by two each time.
	 */
	public int stockIndex = 0;
	public int sIndex1 = 0;
	public int sIndex2 = 0;

	public static final String CLICK_NAME_ACTION1 = "com.daingjia.stock.stock1";
	public static final String CLICK_NAME_ACTION2 = "com.daingjia.stock.stock2";

	public static final String CLICK_NAME_ACTION3 = "com.daingjia.stock.login";
	public static final String CLICK_NAME_ACTION4 = "com.daingjia.stock.information";

	/**
	 * Increases by one on every logged-in redraw and is sent as an extra to MainActivity.
	 */
	private static long LaunchToWhichChannel_Count;

	private AppWidgetManager appWidgetManager;
	private int[] appWidgetIds;
	private Context context;

	public static boolean isLogin = true;

	/** false while the screen is off (ScreenStatusBroadcastReceiver): the refresh thread then skips its update */
	public static boolean isUpdate = true;

	/**
	 * Flipped on every logged-in update, so the text line alternates between the info and quote
	 * sources.
	 */
	public boolean isShowZXText;

	/**
	 * Monitor for every wait and notify between the refresh thread, the login callback, broadcasts
	 * and close().
	 */
	private static final Object ThreadLocker = new Object();

	@Override
	public synchronized void onUpdate(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(DEBUG_TAG, "onUpdate, context = " + context);
		this.appWidgetManager = appWidgetManager;
		this.appWidgetIds = appWidgetIds;
		this.context = context;
		// After a thread exists, later updates do not start a new one. They hand it the new
		// targets and notify it, so it redraws now instead of when its 12-second wait ends.
		if (refreshThread == null) {
			Log.d(DEBUG_TAG, "AppWidget create new refresh thread!");
			refreshThread = new RefreshThread();
			refreshThread.start();
		} else {
			refreshThread.retarget(appWidgetManager, appWidgetIds, context);
			synchronized (ThreadLocker) {
				ThreadLocker.notify();
			}
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// Called when the last widget is removed: the thread is stopped and the static reference
		// is cleared, so the next onUpdate starts a fresh thread.
		if (refreshThread != null) {
			refreshThread.close();
			refreshThread = null;
		}
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches the standard widget broadcasts to onUpdate, onDisabled and
		// the others before the custom actions are checked.
		super.onReceive(context, intent);

		String action = intent.getAction();// 点击事件类型
		Log.d(DEBUG_TAG, "onReceive@ " + action);
		if (views == null) {
			views = new RemoteViews(context.getPackageName(), R.layout.widget);
		}
		if (action.equals(CLICK_NAME_ACTION1)) {
			Log.d(DEBUG_TAG, "click1");
		} else if (action.equals(CLICK_NAME_ACTION2)) {
			Log.d(DEBUG_TAG, "click2");
		}
		else if (action.equals(CLICK_NAME_ACTION3)) {
			Log.d(DEBUG_TAG, "click3");
		} else if (action.equals(CLICK_NAME_ACTION4)) {
			Log.d(DEBUG_TAG, "click4");
		}
		// Login-state broadcast from the app. On true, a provider instance with no stored manager
		// looks up all ids for this provider and runs onUpdate. On false, the flag is cleared and
		// the thread is woken so it redraws the logged-out view.
		if (action.equals("com.belvolor.stock.login.broadcast")) {
			if (intent.getBooleanExtra(MainActivity.logInfor, false)) {
				Log.d(DEBUG_TAG, "login:true");
				isLogin = true;
				if (appWidgetManager == null) {
					appWidgetManager = AppWidgetManager.getInstance(context);
					ComponentName cnARW = new ComponentName(context,
							AppWidget.class);
					appWidgetIds = appWidgetManager.getAppWidgetIds(cnARW);
					this.context = context;
					onUpdate(context, appWidgetManager, appWidgetIds);
				}
			} else {
				Log.d(DEBUG_TAG, "login:false");
				isLogin = false;
				synchronized (ThreadLocker) {
					ThreadLocker.notify();
				}
			}
		}
	}

	private NetListener currentNetListener;

	public void update() {
		// Without targets, neither a fetch nor a redraw is possible, so nothing is posted.
		if (appWidgetIds == null || appWidgetManager == null || context == null) {
			Log.d(DEBUG_TAG, "context is null!" + context);
			return;
		}
		// No stock list yet, so log in first. The wait is skipped when the callback has already
		// cleared currentNetListener. Because the check runs while ThreadLocker is held, the
		// callback's notify cannot slip in between the check and the wait. Any other notify on
		// ThreadLocker also ends this wait.
		if (User.myStocks == null) {
			synchronized (ThreadLocker) {
				login();
				try {
					if (currentNetListener != null) {
						ThreadLocker.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		String[][] stringInfos = null;
		String string = null;

		// When logged out, null data is posted and updateAppWidget draws the logged-out view.
		if (isLogin) {
			Log.d(DEBUG_TAG, "updateAppWidget111");

			stringInfos = AppWidgetConfigure.parseStock();

			// Alternates the sources and falls back to the other one when the parse returns the
			// string "null". For example, with the flag false this cycle shows quote text and sets
			// the flag to true, so the next cycle tries info text first.
			if (isShowZXText) {
				isShowZXText = false;
				string = AppWidgetConfigure.parseZX(getZXUrl());
				if (string.equals("null")) {
					string = AppWidgetConfigure.parseHQ(getHQUrl());
				}
			} else {
				isShowZXText = true;
				string = AppWidgetConfigure.parseHQ(getHQUrl());
				if (string.equals("null")) {
					string = AppWidgetConfigure.parseZX(getZXUrl());
				}
			}
			Log.d(DEBUG_TAG, "zxunUrl:" + getZXUrl());
			Log.d(DEBUG_TAG, "hqunUrl:" + getHQUrl());
			Log.d(DEBUG_TAG, "zxun:" + string);
		}
		updateViewsInUiThread(stringInfos, string);

	}

	private void updateViewsInUiThread(String[][] stringInfos, String string) {
		// what = 1 is the only case the handler acts on; the rows are passed as a Serializable
		// String[][].
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putSerializable("stringInfos", stringInfos);
		bundle.putString("string", string);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Returns null when there is no stock list or no stock string. The list is locked while its
	 * string is read. getHQUrl does the same on another path of the same host.
	 */
	private String getZXUrl() {
		String stockStr = null;
		if (User.myStocks != null) {
			synchronized (User.myStocks) {
				if (User.getMyStocksString() == null) {
					stockStr = null;
				} else {
					stockStr = "http://203.0.113.165/info.do?code="
							+ User.getMyStocksString();
				}
			}
		}

		return stockStr;
	}

	private String getHQUrl() {
		String stockStr = null;
		if (User.myStocks != null) {
			synchronized (User.myStocks) {
				if (User.getMyStocksString() == null) {
					stockStr = null;
				} else {
					stockStr = "http://203.0.113.165/hq.do?code="
							+ User.getMyStocksString();
				}
			}
		}

		return stockStr;
	}

	/**
	 * Each stock row is read by column: 1 is the code, 0 is the name, 2 to 4 are the figures
	 * shown, 5 picks the colour ("0" red, "1" green, anything else white), 6 is an index and 7 is
	 * a market type. Columns 1, 6 and 7 must parse as integers.
	 */
	private synchronized void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			String[][] stringInfos, String string) {
		Log.d(DEBUG_TAG, "updateAppWidget");
		views = new RemoteViews(context.getPackageName(), R.layout.widget);
		if (isLogin) {
			try {
				views.setTextViewText(R.id.textView1_1, stringInfos[stockIndex][1]
						.trim());
				views.setTextViewText(R.id.textView1_2, stringInfos[stockIndex][0]
						.trim());
				if (stringInfos[stockIndex][5].equals("0"))
				{
					views.setTextColor(R.id.textView2, Color.RED);
					views.setTextColor(R.id.textView3_1, Color.RED);
					views.setTextColor(R.id.textView3_2, Color.RED);
				} else if (stringInfos[stockIndex][5].equals("1"))
				{
					views.setTextColor(R.id.textView2, Color.GREEN);
					views.setTextColor(R.id.textView3_1, Color.GREEN);
					views.setTextColor(R.id.textView3_2, Color.GREEN);
				} else {
					views.setTextColor(R.id.textView2, Color.WHITE);
					views.setTextColor(R.id.textView3_1, Color.WHITE);
					views.setTextColor(R.id.textView3_2, Color.WHITE);
				}
				views.setTextViewText(R.id.textView2, stringInfos[stockIndex][2]);
				views.setTextViewText(R.id.textView3_1, stringInfos[stockIndex][3]);
				views.setTextViewText(R.id.textView3_2, stringInfos[stockIndex][4]);
				// Two slots are shown per redraw and the index wraps around. With 3 rows and
				// stockIndex 0, the slots show rows 0 and 1 and the index ends at 2. The next
				// redraw shows rows 2 and 0 and ends at 1. With a single row, both slots show row
				// 0.
				sIndex1 = stockIndex;
				stockIndex++;
				if (stockIndex >= stringInfos.length) {
					stockIndex = 0;
				}
				sIndex2 = stockIndex;
				views.setTextViewText(R.id.textView4_1, stringInfos[stockIndex][1]
						.trim());
				views.setTextViewText(R.id.textView4_2, stringInfos[stockIndex][0]
						.trim());
				if (stringInfos[stockIndex][5].equals("0"))
				{
					views.setTextColor(R.id.textView5, Color.RED);
					views.setTextColor(R.id.textView6_1, Color.RED);
					views.setTextColor(R.id.textView6_2, Color.RED);
				} else if (stringInfos[stockIndex][5].equals("1"))
				{
					views.setTextColor(R.id.textView5, Color.GREEN);
					views.setTextColor(R.id.textView6_1, Color.GREEN);
					views.setTextColor(R.id.textView6_2, Color.GREEN);
				} else {
					views.setTextColor(R.id.textView5, Color.WHITE);
					views.setTextColor(R.id.textView6_1, Color.WHITE);
					views.setTextColor(R.id.textView6_2, Color.WHITE);
				}
				views.setTextViewText(R.id.textView5, stringInfos[stockIndex][2]);
				views.setTextViewText(R.id.textView6_1, stringInfos[stockIndex][3]);
				views.setTextViewText(R.id.textView6_2, stringInfos[stockIndex][4]);

				Log.d(DEBUG_TAG, "login:true");

				// Both row intents use request code 0, but their actions differ, so they stay two
				// separate PendingIntents. FLAG_UPDATE_CURRENT replaces their extras with the
				// stocks now on screen.
				Intent intentClick1 = new Intent(context,
						MyStockListActivity.class);
				intentClick1.putExtra("stock1", true);
				intentClick1.putExtra("stockName1", stringInfos[sIndex1][0].trim());
				intentClick1.putExtra("stockMarketType1", Integer
						.parseInt(stringInfos[sIndex1][7]));
				intentClick1.putExtra("stockCode1", Integer.parseInt(stringInfos[sIndex1][1]));
				intentClick1.putExtra("stockIndex1", Integer
						.parseInt(stringInfos[sIndex1][6]));
				intentClick1.setAction(CLICK_NAME_ACTION1);
				PendingIntent penndingIntentClick1 = PendingIntent.getActivity(
						context, 0, intentClick1,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.linearLayout1,
						penndingIntentClick1);

				Intent intentClick2 = new Intent(context,
						MyStockListActivity.class);
				intentClick2.putExtra("stock2", true);
				intentClick2.putExtra("stockName2", stringInfos[sIndex2][0].trim());
				intentClick2.putExtra("stockMarketType2", Integer
						.parseInt(stringInfos[sIndex2][7]));
				intentClick2.putExtra("stockCode2", Integer.parseInt(stringInfos[sIndex2][1]));
				intentClick2.putExtra("stockIndex2", Integer
						.parseInt(stringInfos[sIndex2][6]));
				intentClick2.setAction(CLICK_NAME_ACTION2);
				PendingIntent penndingIntentClick2 = PendingIntent.getActivity(
						context, 0, intentClick2,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.linearLayout2,
						penndingIntentClick2);

				stockIndex++;
				if (stockIndex >= stringInfos.length) {
					stockIndex = 0;
				}
			} catch (Exception e) {
				// A null stringInfos, a short row or a non-numeric column lands here. The indices
				// go back to 0, and whatever views were already set are kept.
				stockIndex = 0;
				sIndex2 = 0;
				sIndex1 = 0;
				Log.d(DEBUG_TAG, "null!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
			// A missing result shows the prompt to add stocks to the watch list.
			if (string == null || string.equals("null")) {
				views.setTextViewText(R.id.textView7, "请您添加自选股来显示资讯信息");
			} else {
				views.setTextViewText(R.id.textView7, string);
			}
			views.setImageViewResource(R.id.imageButton1,
					R.drawable.widget_unopen);
		} else {
			Log.d(DEBUG_TAG, "login:false");
			// Logged out: the stock fields are blanked and the text line becomes a login prompt.
			views.setTextViewText(R.id.textView1, "");
			views.setTextViewText(R.id.textView2, "");
			views.setTextViewText(R.id.textView3_1, "");
			views.setTextViewText(R.id.textView3_2, "");
			views.setTextViewText(R.id.textView4, "");
			views.setTextViewText(R.id.textView5, "");
			views.setTextViewText(R.id.textView6_1, "");
			views.setTextViewText(R.id.textView6_2, "");
			views.setImageViewResource(R.id.imageButton1, R.drawable.widget_open);
			views.setTextViewText(R.id.textView7, "请点击此处进行登录");
		}

		if (isLogin) {
			Intent intentClick4 = new Intent(context, MainActivity.class);
			LaunchToWhichChannel_Count += 1;
			intentClick4.putExtra("TAG_LaunchToWhichChannel_Count",
					LaunchToWhichChannel_Count);
			if (User.myStocks == null || User.myStocks.size() == 0)
				intentClick4.putExtra("TAG_LaunchToWhichChannel", "hq");
			else {
				// isShowZXText was already flipped in update(). So "hqzb" goes with a cycle that
				// just showed quote text, and "wdzx" with one that showed info text, unless that
				// cycle used the fallback.
				if (isShowZXText) {
					intentClick4.putExtra("TAG_LaunchToWhichChannel", "hqzb");
				} else {
					intentClick4.putExtra("TAG_LaunchToWhichChannel", "wdzx");
				}
			}
			PendingIntent penndingIntentClick4 = PendingIntent.getActivity(
					context, 0, intentClick4,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.textView7, penndingIntentClick4);
		} else {
			// When logged out, the text line and both rows all share one PendingIntent that opens
			// WelcomActivity with the information action.
			Intent intentClick4 = new Intent(context, WelcomActivity.class);
			intentClick4.putExtra(CLICK_NAME_ACTION4, true);
			intentClick4.setAction(CLICK_NAME_ACTION4);
			PendingIntent penndingIntentClick3 = PendingIntent.getActivity(
					context, 0, intentClick4,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.textView7, penndingIntentClick3);
			
			views.setOnClickPendingIntent(R.id.linearLayout1, penndingIntentClick3);
			views.setOnClickPendingIntent(R.id.linearLayout2, penndingIntentClick3);
		}

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Inner class, so update() and the handler read the fields of the provider instance that
	 * created this thread.
	 */
	private class RefreshThread extends Thread {
		private boolean isRefreshThreadRunning = true;

		public void close() {
			// The flag is cleared before the notify, so a thread woken from its wait exits the
			// loop.
			isRefreshThreadRunning = false;
			synchronized (ThreadLocker) {
				ThreadLocker.notify();
			}
		}

		private void retarget(AppWidgetManager manager, int[] ids, Context ctx) {
			// The new targets are written into that owning instance, not into the provider
			// instance handling the current broadcast.
			AppWidget.this.appWidgetManager = manager;
			AppWidget.this.appWidgetIds = ids;
			AppWidget.this.context = ctx;
		}

		@Override
		public void run() {
			while (isRefreshThreadRunning) {
				// While isUpdate is false, the thread keeps looping and waiting but draws nothing.
				if (isUpdate) {
					update();
				}

				// Stops a close() that arrived during update() from causing one more 12-second
				// wait.
				if (!isRefreshThreadRunning) {
					break;
				}

				try {
					synchronized (ThreadLocker) {
						ThreadLocker.wait(12000);
					}
				} catch (Exception exp) {
					exp.printStackTrace();
				}
			}
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				String[][] stringInfos = (String[][]) data
						.getSerializable("stringInfos");
				String string = data.getString("string");
				// The ids, manager and context are read when the message is handled, so a retarget
				// done after posting still applies.
				for (int id : appWidgetIds) {
					updateAppWidget(context, appWidgetManager, id, stringInfos,
							string);
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	// 登录服务器

	private void login() {
		// Set before submitting, so update() sees a pending login and waits for it.
		currentNetListener = new LoginListener();
		// A missing or empty phone number or password selects the visitor endpoint; otherwise the
		// stored user credentials are sent.
		if (Config.phoneNumber == null || Config.phoneNumber.length() < 1
				|| Config.password == null || Config.password.length() < 1) {
			TransHandler.submitDataToServer("http://203.0.113.158/wbsc/spi/visitorvisit.do",
					TransDataHelper.getVistorLoginData(), (NetRawListener) currentNetListener);
		} else {
			TransHandler.submitDataToServer("http://203.0.113.158/wbsc/spi/userlogin.do",
					TransDataHelper.getUserLoginData(), (NetRawListener) currentNetListener);
		}
	}

	private class LoginListener implements NetRawListener {

		/**
		 * Cancellation, timing and tags are not tracked, and isCanceled always reports false.
		 */
		@Override
		public synchronized void cancel() {
		}

		@Override
		public boolean isCanceled() {
			return false;
		}

		@Override
		public void setTransportUsedTime(long time) {
		}

		@Override
		public void setTag(Object tag) {
		}

		@Override
		public void onResult(byte[] data) {
			try {
				if (data == null) {
					Log.w(DEBUG_TAG,
							"LoginListener.onResult, data = " + data);
					return;
				} else if (data.length == 0) {
					Log.w(DEBUG_TAG,
							"LoginListener.onResult, data.length == 0");
					return;
				}

				Log.d(DEBUG_TAG, "Login return:\n" + new String(data));
				M_LoginRespond respondLoginRespond = M_LoginRespond
						.parse(XmlParser.getParser(data));

				// retcode 0 means success: the response is copied into User, and each non-empty
				// message string replaces its static M_EpgMenu value.
				if (respondLoginRespond.retcode == 0) {
					User.copyFromLogin(respondLoginRespond);

					if (respondLoginRespond.altMsg != null
							&& respondLoginRespond.altMsg.length() > 0) {
						M_EpgMenu.myAccountString = respondLoginRespond.altMsg;
					}
					if (respondLoginRespond.rfcontent != null
							&& respondLoginRespond.rfcontent.length() > 0) {
						M_EpgMenu.recommentString = respondLoginRespond.rfcontent;
					}
					if (respondLoginRespond.alertMsg != null
							&& respondLoginRespond.alertMsg.length() > 0) {
						M_EpgMenu.messageString = respondLoginRespond.alertMsg;
					}
				} else {
					Log
							.w(DEBUG_TAG,
									"LoginListener.onResult, login fail: respondCcode != M_LoginRespond.LOGIN_success, respondCcode = "
											+ respondLoginRespond.retcode);
				}
			} catch (Exception exp) {
				Log
						.w(DEBUG_TAG,
								"LoginListener.onResult, exception!");
				exp.printStackTrace();
			} finally {
				// Runs on every exit, including the early returns for null or empty data and any
				// parse failure, so a waiting refresh thread is always released.
				currentNetListener = null;

				// 唤醒等待登录结果的刷新线程
				synchronized (ThreadLocker) {
					ThreadLocker.notify();
				}
			}
		}

		@Override
		public void onConnectorCreated(DisconnectableConnection connector) {
		}

	}
}
