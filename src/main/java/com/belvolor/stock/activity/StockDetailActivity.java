/*
 * Shows one stock in five switchable panes (minute line, K line, pankou, detail list, plus F10 and
 * cegu downloads) and lets the user add it to their stock list or set a price alert. A caller
 * stores a header holder in the static `header` before starting it. `onCreate` moves that holder
 * into `private_header` and clears the static slot. Tab buttons go through `changeView` and
 * `changeButton`, which keep `lastVisibleView` and `lastButton` in step. Network work runs through
 * a single `currentNetListener`, cancelled before each new request, whose `onResult` dismisses the
 * progress dialog and shows either a toast, a retry dialog or a follow-on activity.
 */
package com.belvolor.stock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tools.FileManager;
import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetFileListener;
import com.android.tools.net.NetListener;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.appwidget.XInStream;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.activity.custom.BelvolorApp;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.f10.M_F10;
import com.belvolor.stock.model.hangqing.M_AbstractInfoList;
import com.belvolor.stock.model.hangqing.M_MyStockInfoList;
import com.belvolor.stock.model.hangqing.M_StockAlert;
import com.belvolor.stock.model.hangqing.M_StockHeaderListHolder;
import com.belvolor.stock.model.test.M_Test;
import com.belvolor.stock.model.zixun.M_AddMyStockRespond;
import com.belvolor.stock.tools.StockDataTool;
import com.belvolor.stock.tools.Tools;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;
import com.belvolor.stock.view.custom.DetailView;
import com.belvolor.stock.view.custom.KLineView;
import com.belvolor.stock.view.custom.KeyEventListener;
import com.belvolor.stock.view.custom.MinuteLineView;
import com.belvolor.stock.view.custom.PanKouView;
import com.belvolor.stock.view.custom.Refreshable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StockDetailActivity extends CustomActivity implements View.OnClickListener {

	// --------------------------------------
	// ----------静态变量----------
	private final static int DIALOG_downloading = 0x01;
	/**
	 * Dialog ids are chained by +1, giving downloading 1, submitting 2 and addFail 3, so each id
	 * that `onCreateDialog` dispatches on is distinct.
	 */
	private final static int DIALOG_submiting = DIALOG_downloading + 1;
	private final static int DIALOG_addFail = DIALOG_submiting + 1;

	/**
	 * `MENU_saveToPreference` is shared by the options menu and the context menu, and both
	 * handlers send it to `submitAddMyStock`. The literal item id 1029 used beside these ids goes
	 * to `addMyAlert` in both handlers.
	 */
	private final static int MENU_saveToPreference = 0x01, MENU_KLine_cycle = 2, MENU_KLine_index = 3;

	// --------------------------------------
	// ----------本地变量----------
	private String addRespondMessage;

	/**
	 * Static hand-off slot for the stock to show. `onCreate` consumes it and resets it to null,
	 * and `onRestart` reads a non-null value as a request to rebuild the screen for a new stock.
	 */
	public static M_StockHeaderListHolder header;
	private M_StockHeaderListHolder private_header;

	/**
	 * The one pane currently shown. `changeView`, `onPrepareOptionsMenu` and `refresh` depend on
	 * it, and it is cast to `KeyEventListener` and `Refreshable`, so every pane placed here must
	 * implement both.
	 */
	private View lastVisibleView;

	private MinuteLineView minuteLineView;

	private Button btn_minuteLine, btn_kline, btn_pankou, btn_detail, btn_f10, btn_cegu;
	/**
	 * The tab button drawn as selected; `changeButton` swaps its background with the newly pressed
	 * button.
	 */
	private Button lastButton;
	private KLineView kLineView;
	private PanKouView panKouView;
	private DetailView detailView;

	/**
	 * Holds at most one in-flight request. Every starter (`submitAddMyStock`, the F10 and cegu
	 * tabs) cancels and replaces it. It is cleared when a result is handled or the dialog's cancel
	 * button is pressed.
	 */
	public NetListener currentNetListener;

	private TextView stockName, stockCode;

	private boolean isFinish = false;

	// ----------------------------------------
	// ---------重载方法---------
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Runs before any view lookup, so on a first launch every field is null and nothing is
		// cancelled. When `onRestart` calls `onCreate` again, the worker threads of the previous
		// views are stopped before the layout is rebuilt.
		releaseCustomViews();

		// The holder is copied before the static slot is cleared. Only a later caller storing a
		// new header makes `onRestart` run this setup again.
		private_header = header;

		header = null;

		super.onCreate(savedInstanceState);

		// Title is the stock name followed by the formatted code in parentheses. The layout id
		// passed here supplies every view looked up below.
		updateTitleRight(private_header.getCurrentHeader().stockName + "(" + StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode) + ")", R.layout.hq_stock_detial);

		stockName = (TextView) findViewById(R.id.minute_line_title_name);
		stockName.setText(private_header.getCurrentHeader().stockName);

		stockCode = (TextView) findViewById(R.id.minute_line_title_code);
		stockCode.setText("(" + StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode) + ")");

		// The in-layout name and code are still filled in above, but their bar is hidden.
		findViewById(R.id.minute_line_title_bar).setVisibility(View.GONE);

		btn_minuteLine = (Button) findViewById(R.id.minute_line_btn_minuteline);
		btn_minuteLine.setOnClickListener(this);
		btn_kline = (Button) findViewById(R.id.minute_line_btn_kline);
		btn_kline.setOnClickListener(this);
		btn_pankou = (Button) findViewById(R.id.minute_line_btn_pankou);
		btn_pankou.setOnClickListener(this);
		btn_detail = (Button) findViewById(R.id.minute_line_btn_detail);
		btn_detail.setOnClickListener(this);
		btn_f10 = (Button) findViewById(R.id.minute_line_btn_f10);
		btn_f10.setOnClickListener(this);
		btn_cegu = (Button) findViewById(R.id.minute_line_btn_cegu);
		btn_cegu.setOnClickListener(this);

		// Reads the "isFinish" extra, defaulting to false when the intent lacks it.
		isFinish = getIntent().getBooleanExtra("isFinish", false);

		// An index gets no F10 or cegu button. The weight sum drops to 4 so the remaining four
		// buttons fill the row.
		if (private_header.getCurrentHeader().isIndex) {
			((LinearLayout) findViewById(R.id.minute_line_btns)).setWeightSum(4);
			btn_f10.setVisibility(View.GONE);
			btn_cegu.setVisibility(View.GONE);
		}
		// The minute line is the initial pane. Seeding `lastButton` and `lastVisibleView` with it
		// makes the first tab click hide it and restyle its button.
		lastButton = btn_minuteLine;

		minuteLineView = (MinuteLineView) findViewById(R.id.minute_line_minuteline_view);
		lastVisibleView = minuteLineView;
		minuteLineView.setHeader(private_header.getCurrentHeader());
		// Only the minute line gets its stock and a refresh here. The K line, pankou and detail
		// panes receive their stock when their tab is clicked in `onClick`.
		minuteLineView.refresh();

		kLineView = (KLineView) findViewById(R.id.minute_line_kline_view);
		panKouView = (PanKouView) findViewById(R.id.minute_line_pankou_view);
		detailView = (DetailView) findViewById(R.id.minute_line_detail_view);
		kLineView.setActivityInstance(this);

		// Arrow keys go to the minute line first; `changeView` re-targets them whenever the pane
		// changes.
		setKeyEventListener(minuteLineView);

		// The default display's width and height are passed only to the two chart views.
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		minuteLineView.setScreenSize(screenWidth, screenHeight);
		kLineView.setScreenSize(screenWidth, screenHeight);

		// All four panes register the same two context-menu items, which `onContextItemSelected`
		// handles.
		setContextMenuListener(minuteLineView);
		setContextMenuListener(kLineView);
		setContextMenuListener(panKouView.getListView());
		setContextMenuListener(detailView.getListView());

		// Records the stock as recently viewed, keyed by market and the formatted code string.
		Config.addRecently(private_header.getCurrentHeader().market, StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode));
	}

	/**
	 * Builds the long-press menu with two items, add-to-my-stocks and alert (id 1029). Both are
	 * handled in `onContextItemSelected`.
	 */
	private void setContextMenuListener(View v) {

		v.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View arg1, ContextMenu.ContextMenuInfo arg2) {
				Log.d("StockDetailActivity", "setContextMenuListener");
				menu.add(Menu.NONE, MENU_saveToPreference, Menu.NONE, R.string.stock_detail_menu_preferenc);
				menu.add(0, 1029, 0, R.string.main_menu_my_alert);
			}
		});
	}

	@Override
	protected void onRestart() {
		Log.d("activity", "StockDetailActivity.onRestart");

		// A non-null static header means a caller chose a stock while this activity was stopped.
		// `onCreate(null)` then rebuilds the panes for it; otherwise the current stock stays.
		if (header != null) {
			onCreate(null);
		}

		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		Log.d("activity", "StockDetailActivity.onDestroy");
		releaseCustomViews();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		Log.d("activity", "StockDetailActivity.onPause");

		// Leaving the foreground finishes the activity, so `onDestroy` and its thread cancellation
		// follow every pause.
		finish();

		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items so the menu can open; its items are built on each opening in
		// `onPrepareOptionsMenu`.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared on every opening so the items match the pane shown now. With the K line visible,
		// cycle and index come first, then the inherited items, then save and alert. Otherwise the
		// inherited items come first, then alert (order 1) and save (order 0).
		menu.clear();

		if (lastVisibleView instanceof KLineView) {
			menu.add(0, MENU_KLine_cycle, 0, getString(R.string.stock_detail_menu_kline_cycle));
			menu.add(0, MENU_KLine_index, 0, getString(R.string.stock_detail_menu_kline_index));

			super.onCreateOptionsMenu(menu);
			menu.add(0, MENU_saveToPreference, 0, getString(R.string.stock_detail_menu_preferenc));
			menu.add(0, 1029, 0, R.string.main_menu_my_alert);

		} else {
			super.onCreateOptionsMenu(menu);
			menu.add(0, 1029, 1, R.string.main_menu_my_alert);
			menu.add(0, MENU_saveToPreference, 0, getString(R.string.stock_detail_menu_preferenc));
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("activity", "StockDetailActivity.onOptionsItemSelected: " + item);

		boolean returnValue = false;

		// Only save and alert return true directly. Cycle and index open their K line dialogs but
		// still fall through, so the inherited handler's result is returned for them.
		if (item.getItemId() == MENU_saveToPreference) {
			submitAddMyStock();
			returnValue = true;
		} else if (item.getItemId() == MENU_KLine_cycle) {
			kLineView.showCycleDialog();
		} else if (item.getItemId() == MENU_KLine_index) {
			kLineView.showIndexDialog();
		} else if (item.getItemId() == 1029) {
			addMyAlert();
			return true;
		}

		if (!returnValue) {
			returnValue = super.onOptionsItemSelected(item);
		}

		return returnValue;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		boolean returnValue = false;
		if (item.getItemId() == MENU_saveToPreference) {
			submitAddMyStock();
			returnValue = true;
		} else if (item.getItemId() == 1026) {
			// Item 1026, which the menus built here never add, is handled by calling
			// `gotoInputActivity` with argument 2.
			gotoInputActivity(this, 2);
			returnValue = true;
		} else if (item.getItemId() == 1029) {

			addMyAlert();
			returnValue = true;
		}

		if (!returnValue) {
			returnValue = super.onContextItemSelected(item);
		}

		return returnValue;
	}

	private void addMyAlert() {
		// Visitors are sent to the visitor welcome screen with the "userLogin" flag instead of
		// getting an alert editor.
		if (isVistorLogin) {
			Intent in = new Intent();
			in.setClass(this, WelcomeActivityVistor.class);
			in.putExtra("userLogin", true);
			startActivity(in);
		} else {
			// Loads the stored alert list and shares it with `MyAlertEditActivity` through its
			// static model field, even when null.
			M_AbstractInfoList model = M_MyStockInfoList.parseMyAlert(null, this);
			MyAlertEditActivity.model = (M_MyStockInfoList) model;

			if (model != null) {
				int length = MyAlertEditActivity.model.alertList.size();
				boolean isExist = false;
				for (int i = 0; i < length; i++) {
					M_StockAlert myAlert = MyAlertEditActivity.model.alertList.get(i);
					// Matches by stock name, not by code, and the first match wins. A match
					// prefills the editor from that existing alert, so no quote is fetched.
					if (private_header.getCurrentHeader().stockName.equals(myAlert.stockName)) {
						MyAlertEditActivity.setStockAlertFromTimeExist((byte) myAlert.isIndex, myAlert.stockCode, (byte) myAlert.market, myAlert.stockName, myAlert.nowPrice, myAlert.hPrice, myAlert.lPrice);
						isExist = true;
						break;
					}
				}

				// Copied into a final local so the anonymous `Runnable` can read it.
				final boolean needQuote = !isExist;
				// `readAlertInfor` does blocking HTTP, so it runs on this thread. The editor is
				// started only after it returns, so the prefilled quote is in place before
				// `MyAlertEditActivity` opens.
				new Thread(new Runnable() {

					public void run() {
						if (needQuote) {
							Log.d("StockDetailActivity", "market:" + private_header.getCurrentHeader().market);
							Log.d("StockDetailActivity", "stockCode:" + private_header.getCurrentHeader().stockCode);
							readAlertInfor(private_header.getCurrentHeader().market, private_header.getCurrentHeader().stockCode);
						}
						Log.d("MainActivity", "alertListSize:" + MyAlertEditActivity.model.alertList.size());
						Intent inte = new Intent();
						inte.setClass(StockDetailActivity.this, MyAlertEditActivity.class);
						startActivity(inte);
					}
				}).start();
			} else {
				// A null alert list ends here with a "no content" toast and no editor.
				Tools.showToastOnUiThread(this, getString(R.string.network_no_content));
				removeDialog(DIALOG_downloading);
			}

		}
	}

	// 从行情服务器读取股票行情，用于新建预警
	private void readAlertInfor(byte market, int stockCodee) {
		// Builds a quote request from the market and code string. When `checkIsCmnet` is false the
		// request goes through `BelvolorApp`'s proxy host and port, with the real host sent in
		// `X-Online-Host`. The reply is read as a binary stream, and whatever was read is handed
		// to `setStockAlertFromTimeNoExist`.
		URL url = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;

		// These zero and null defaults are what reach the alert editor if the URL, the connection,
		// the status check or the parsing fails.
		int stockMarket = 0;
		int stockCode = 0;
		String stockNmae = null;
		int isIndex = 0;
		int curPrice = 0, hPrice = 0, fPrice = 0;

		try {
			url = new URL("http://203.0.113.148:2006/Quote.dll?USER=TESTUSER?CMD=ZXG&CODE=" + market + "|" + StockDataTool.stockCodeToString(stockCodee) + ",");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {

			if (url != null) {
				try {

					if (!BelvolorApp.checkIsCmnet()) {

						String host_Path[] = Tools.getHostAndPath("http://203.0.113.148:2006/Quote.dll?USER=TESTUSER?CMD=ZXG&CODE=" + market + "|" + StockDataTool.stockCodeToString(stockCodee) + ",");

						// The path part is appended only when `getHostAndPath` returned one, so a
						// bare host yields a proxy URL with no path.
						URL urlwap = new URL("http://" + BelvolorApp.proxyHost + ":" + BelvolorApp.proxyPort + (host_Path[1] != null ? "/" + host_Path[1] : ""));
						connection = (HttpURLConnection) urlwap.openConnection();

						connection.setRequestProperty("X-Online-Host", host_Path[0]);
					} else {
						connection = (HttpURLConnection) url.openConnection();
					}

					connection.setRequestMethod("GET");
					connection.setRequestProperty("Content-Type", "application/json");

					connection.setDoInput(true);
					connection.connect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Only status 200 is parsed; any other status, or a connection that failed above,
			// leaves the defaults.
			if (connection != null && connection.getResponseCode() == 200) {
				inputStream = connection.getInputStream();
				XInStream xis = XInStream.create(inputStream);
				// The reply header is consumed in this order: a byte flag, an unsigned int length,
				// a byte data type, then an unsigned int record count.
				System.out.println("行情数据头char flag:" + xis.read());
				System.out.println("行情数据头int length:" + xis.readUnsignedInt());
				System.out.println("ANS_DATATYPE_ZXG_14:" + xis.read());
				int length = xis.readUnsignedInt();
				System.out.println("数据个数:" + length);
				// 只读取第一条记录
				length = 1;
				// Each read advances the stream, so the order must match the record layout. The
				// discarded reads keep later fields aligned. Tracing it: market byte, signed code,
				// name, index byte, one skipped int, then `curPrice`; after two more ints, two
				// longs and five ints comes `hPrice`, then `fPrice`.
				for (int i = 0; i < length; i++) {
					stockMarket = xis.read();
					stockCode = xis.readSignedInt();
					stockNmae = xis.readName();
					isIndex = xis.read();
					xis.readUnsignedInt();
					curPrice = xis.readUnsignedInt();
					xis.readUnsignedInt();
					xis.readUnsignedInt();
					xis.readLong();
					xis.readLong();
					xis.readUnsignedInt();
					xis.readUnsignedInt();
					xis.readUnsignedInt();
					xis.readUnsignedInt();
					xis.readUnsignedInt();
					hPrice = xis.readUnsignedInt();
					fPrice = xis.readUnsignedInt();
				}
				Log.d("inputActivity:", "stockMarket:" + stockMarket);
				Log.d("inputActivity:", "stockCode:" + stockCode);
				Log.d("inputActivity:", "stockNmae:" + stockNmae);
				Log.d("inputActivity:", "curPrice:" + curPrice);

				Log.d("inputActivity:", "hPrice:" + hPrice);
				Log.d("inputActivity:", "fPrice:" + fPrice);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream and connection are released in `finally` whether parsing succeeded,
			// threw, or never started.
			ChannelActivity.closeQuietly(inputStream);
			if (connection != null) {
				connection.disconnect();
			}
		}
		// Runs after the `finally` block on every path, so the editor always receives a record,
		// possibly all defaults.
		MyAlertEditActivity.setStockAlertFromTimeNoExist(isIndex, stockCode, stockMarket, stockNmae, curPrice, hPrice, fPrice);
	}

	// --------------------------------------
	// ----------点击事件解析----------
	private void submitAddMyStock() {
		// The submitting dialog is shown before the request starts, and its cancel button cancels
		// the listener stored just below.
		showDialog(DIALOG_submiting);

		if (currentNetListener != null) {
			currentNetListener.cancel();
			currentNetListener = null;
		}
		currentNetListener = new AddMyStockListener();
		if (isVistorLogin)
			TransHandler.submitDataToServer("http://203.0.113.158/wbsc/spi/visitoraddstock.do", TransDataHelper.getAddVistorMyStockData(StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode), private_header.getCurrentHeader().market), (NetRawListener) currentNetListener);
		else
			TransHandler.submitDataToServer("http://203.0.113.158/wbsc/spi/addstock.do", TransDataHelper.getAddMyStockData(StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode), private_header.getCurrentHeader().market), (NetRawListener) currentNetListener);
	}

	/**
	 * Receives the add-stock reply. It uses `runOnUiThread` for UI work, so it expects calls off
	 * the UI thread. `synchronized` keeps `cancel`, `onConnectorCreated` and `onResult` from
	 * interleaving on `isCanceled` and `connector`.
	 */
	private class AddMyStockListener implements NetRawListener {

		// ----------------------------------------
		// ----------变量----------
		private DisconnectableConnection connector;
		private boolean isCanceled;

		// ----------------------------------------
		// ----------接口方法----------
		public synchronized void cancel() {
			// Once set, the flag makes `onResult` drop the reply. A connector that already exists
			// is disconnected now; one created later is disconnected in `onConnectorCreated`.
			isCanceled = true;

			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		/**
		 * Server return codes, eleven consecutive values, each mapped to its own message in
		 * `onResult`. Any other nonzero code gets the generic failure text.
		 */
		static final int RET_SYS_ERR = 589825, RET_DB_ERR = 589826, RET_PROTOCOL_ERR = 589827, RET_COUNT_MAX_LIMIT_ERR = 589828, RET_STRING_LEN_LIMIT = 589829, RET_NOTFOUND = 589830, RET_STOCK_OR_GRPUP_ERROR = 589831, RET_STOCK_REPEATED = 589832, RET_DEFALUT_STOCK_ERR = 589833, RET_NO_STKRANK_ERR = 589834, RET_NO_STKSORT = 589835;

		/**
		 * A cancelled listener returns without touching the dialog, because the cancel button has
		 * already dismissed it.
		 */
		public synchronized void onResult(byte[] data) {
			Log.d("model", "add my stock respond:\n" + (data == null ? "null" : new String(data)));

			if (isCanceled) {
				Log.w("net", "StockDetailActivity: program listener[" + this + "] is canceled!");
				return;
			}

			M_AddMyStockRespond respond = null;

			try {
				// Any parse exception leaves `respond` null, which produces the generic failure
				// message.
				respond = M_AddMyStockRespond.parse(XmlParser.getParser(data));
			} catch (Exception e) {
				e.printStackTrace();
			}

			dismissDialog(DIALOG_submiting);

			// A retcode of 0 means success. Failures store their text in `addRespondMessage`
			// before the retry dialog is built, because `onCreateDialog` reads that field.
			if (respond == null) {
				addRespondMessage = getString(R.string.stock_detail_add_fail);
				setHintDialog(DIALOG_addFail);
			} else if (respond.retcode != 0) {
				if (respond.retcode == RET_SYS_ERR) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_SYS_ERR);
				} else if (respond.retcode == RET_DB_ERR) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_DB_ERR);
				} else if (respond.retcode == RET_PROTOCOL_ERR) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_PROTOCOL_ERR);
				} else if (respond.retcode == RET_COUNT_MAX_LIMIT_ERR) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_COUNT_MAX_LIMIT_ERR);
				} else if (respond.retcode == RET_STRING_LEN_LIMIT) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_STRING_LEN_LIMIT);
				} else if (respond.retcode == RET_NOTFOUND) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NOTFOUND);
				} else if (respond.retcode == RET_STOCK_OR_GRPUP_ERROR) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_STOCK_OR_GRPUP_ERROR);
				} else if (respond.retcode == RET_STOCK_REPEATED) {
					// The repeated-stock message is prefixed with the formatted stock code.
					addRespondMessage = StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode) + getString(R.string.stock_detail_add_fail_RET_STOCK_REPEATED);
				} else if (respond.retcode == RET_DEFALUT_STOCK_ERR) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_DEFALUT_STOCK_ERR);
				} else if (respond.retcode == RET_NO_STKRANK_ERR) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NO_STKRANK_ERR);
				} else if (respond.retcode == RET_NO_STKSORT) {
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NO_STKSORT);
				} else
					addRespondMessage = getString(R.string.stock_detail_add_fail);

				setHintDialog(DIALOG_addFail);
			} else {
				// On success a toast is shown on the UI thread, and `User.addMyStock` records the
				// code string and the market as a string.
				runOnUiThread(new Runnable() {

					public void run() {
						Toast.makeText(StockDetailActivity.this, R.string.stock_detail_add_success, Toast.LENGTH_SHORT).show();
					}
				});
				User.addMyStock(StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode), private_header.getCurrentHeader().market + "");
			}

			// Clears both references so a later dialog cancel does not target this finished
			// request.
			connector = null;
			currentNetListener = null;
		}

		public void setTag(Object obj) {

		}

		public void setTransportUsedTime(long usedTime) {

		}

		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		/**
		 * Handles a cancel that arrived before any connector existed: the new connector is
		 * disconnected at once. Otherwise it is kept for `cancel` to use.
		 */
		public synchronized void onConnectorCreated(DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled) {
				connector.disconnect();
			}
		}
	}

	// ----------------------------------------
	// ---------功能---------
	private void releaseCustomViews() {
		// Each view may still be null when `onCreate` calls this before the lookups, hence the
		// checks.
		if (minuteLineView != null) {
			minuteLineView.cancelThread();
		}
		if (kLineView != null) {
			kLineView.cancelThread();
		}
		if (panKouView != null) {
			panKouView.cancelThread();
		}
		if (detailView != null) {
			detailView.cancelThread();
		}
	}

	private KeyEventListener keyEventListener;

	public void setKeyEventListener(KeyEventListener listener) {
		keyEventListener = listener;
	}

	/**
	 * Pushes the holder's current header to the minute line, pankou and detail panes, and retitles
	 * the window on the UI thread. The K line is not updated here because it holds the whole
	 * holder.
	 */
	public void notifyHeaderIndexChange() {
		minuteLineView.setHeader(private_header.getCurrentHeader());
		panKouView.setStockInfo(private_header.getCurrentHeader());
		detailView.setStockInfo(private_header.getCurrentHeader());
		runOnUiThread(new Runnable() {

			public void run() {
				StockDetailActivity.this.setTitle(private_header.getCurrentHeader().stockName + "(" + StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode) + ")");
			}
		});
	}

	/**
	 * Tab clicks hand the current stock to the pane before showing it. The K line gets the whole
	 * holder, and the detail pane also takes its previous close from the minute line. F10 and cegu
	 * instead download a file handled by `GetTestOrF10Listener`.
	 */
	public void onClick(View v) {
		if (v == btn_minuteLine) {
			changeView(lastVisibleView, minuteLineView);
			changeButton(lastButton, btn_minuteLine);

		} else if (v == btn_kline) {
			kLineView.setStockInfo(private_header);
			changeView(lastVisibleView, kLineView);
			changeButton(lastButton, btn_kline);
		} else if (v == btn_pankou) {
			// pankou
			panKouView.setStockInfo(private_header.getCurrentHeader());
			changeView(lastVisibleView, panKouView);
			changeButton(lastButton, btn_pankou);
		} else if (v == btn_detail) {
			detailView.setStockInfo(private_header.getCurrentHeader());
			detailView.setYClose(minuteLineView.getYClose());
			changeView(lastVisibleView, detailView);
			changeButton(lastButton, btn_detail);
		} else if (v == btn_f10) {
			showDialog(DIALOG_downloading);

			if (currentNetListener != null) {
				currentNetListener.cancel();
				currentNetListener = null;
			}
			currentNetListener = new GetTestOrF10Listener();
			((GetTestOrF10Listener) currentNetListener).setType(GetTestOrF10Listener.TYPE_f10);
			// No request body is sent. The reply arrives as a file path in
			// `GetTestOrF10Listener.onResult`, whose type tells it to open the F10 screen.
			TransHandler.submitDataToServer(Config.getF10Url(private_header.getCurrentHeader().stockCode), null, (NetFileListener) currentNetListener, false, false);
		} else if (v == btn_cegu) {
			// Cegu is fetched only when `isHuShenAGu` accepts the code string; any other stock
			// gets a "not supported" toast and no request.
			if (!StockDataTool.isHuShenAGu(StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode))) {
				Toast.makeText(this, R.string.stock_detail_test_not_support, Toast.LENGTH_SHORT).show();
			} else {
				showDialog(DIALOG_downloading);

				if (currentNetListener != null) {
					currentNetListener.cancel();
					currentNetListener = null;
				}
				currentNetListener = new GetTestOrF10Listener();
				((GetTestOrF10Listener) currentNetListener).setType(GetTestOrF10Listener.TYPE_test);
				TransHandler.submitDataToServer(Config.getTestUrl(private_header.getCurrentHeader().stockCode), null, (NetFileListener) currentNetListener, false, false);
			}
		}
	}

	/**
	 * Clicking the already selected tab changes nothing.
	 */
	private void changeButton(Button last, Button now) {
		if (last != now) {
			last.setBackgroundResource(R.drawable.btn_small_default);
			now.setBackgroundResource(R.drawable.btn_small_selected);
			lastButton = now;
		}
	}

	/**
	 * Hides the old pane, shows the new one and re-targets key events. The cast requires every
	 * pane passed in to implement `KeyEventListener`.
	 */
	private void changeView(View last, View now) {
		if (last != now) {
			last.setVisibility(View.GONE);
			now.setVisibility(View.VISIBLE);
			lastVisibleView = now;
			setKeyEventListener((KeyEventListener) lastVisibleView);
		}
	}

	/**
	 * Every key goes to the visible pane first. Arrow keys are then consumed by returning true, so
	 * the inherited handler never sees them.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyEventListener != null) {
			keyEventListener.onKeyEvent(keyCode, event);
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Repeated key events follow the same routing as `onKeyDown`.
	 */
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {

		if (keyEventListener != null) {
			keyEventListener.onKeyEvent(keyCode, event);
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			return true;
		} else
			return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	// ----------------------------------------
	// ---------对话框---------
	protected Dialog onCreateDialog(int id) {
		// Both progress dialogs ignore back because they are not cancelable. Their cancel button
		// cancels `currentNetListener` and dismisses the dialog.
		Dialog dialog;

		if (id == DIALOG_downloading) {
			ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getText(R.string.main_str_downloading));
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.main_btn_cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					if (currentNetListener != null) {
						currentNetListener.cancel();
						currentNetListener = null;
					}

					dismissDialog(DIALOG_downloading);
				}
			});

			dialog = mProgressDialog;
		} else if (id == DIALOG_submiting) {
			ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getText(R.string.stock_detail_dialog_submitting));
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.main_btn_cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					if (currentNetListener != null) {
						currentNetListener.cancel();
						currentNetListener = null;
					}

					dismissDialog(DIALOG_submiting);
				}
			});

			dialog = mProgressDialog;
		} else if (id == DIALOG_addFail) {
			// The message is fixed when the dialog is built. Both buttons therefore call
			// `removeDialog`, so the next failure builds a new dialog with the current
			// `addRespondMessage`. Retry resubmits through `submitAddMyStock`.
			dialog = new AlertDialog.Builder(this).setIcon(null).setMessage(addRespondMessage).setPositiveButton(R.string.login_to_server_dialog_btn_retry, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_addFail);
					submitAddMyStock();
				}
			}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_addFail);
				}
			}).create();
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * `showDialog` must run on the UI thread, and the listeners call this from their reply thread.
	 */
	private void setHintDialog(final int dialogId) {
		runOnUiThread(new Runnable() {

			public void run() {
				showDialog(dialogId);
			}
		});
	}

	/**
	 * Refreshes only the visible pane; the cast requires each pane to implement `Refreshable`.
	 */
	@Override
	public void refresh() {
		((Refreshable) lastVisibleView).refresh();
	}

	/**
	 * Downloads a file for either the cegu or the F10 screen. `type` decides which parser and
	 * activity receive the saved path, and the cancel handling matches `AddMyStockListener`.
	 */
	private class GetTestOrF10Listener implements NetFileListener {

		// ----------------------------------------
		// ----------变量----------
		private DisconnectableConnection connector;
		private boolean isCanceled;
		private byte type;
		public final static byte TYPE_f10 = 2, TYPE_test = 1;

		// ----------------------------------------
		// ----------接口方法----------
		public synchronized void cancel() {
			isCanceled = true;

			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		public void setTag(Object obj) {

		}

		public void setType(byte type) {
			this.type = type;
		}

		/**
		 * Both references are cleared before the path is handled. A null path means a download
		 * error: a toast is shown and the dialog dismissed.
		 */
		public synchronized void onResult(String filePath) {
			if (isCanceled) {
				Log.w("net", "StockDetailActivity: program listener[" + this + "] is canceled!");
				return;
			}

			connector = null;
			currentNetListener = null;

			if (filePath == null) {
				Tools.showToastOnUiThread(StockDetailActivity.this, getString(R.string.network_error));
				dismissDialog(DIALOG_downloading);
			} else {

				if (type == TYPE_test) {
					gotoTest(filePath);
				} else if (type == TYPE_f10) {
					gotoF10(filePath);
				}

				dismissDialog(DIALOG_downloading);
			}
		}

		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		public synchronized void onConnectorCreated(DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled) {
				connector.disconnect();
			}
		}

		/**
		 * The parsed model reaches `StockTestActivity` through its static field, reset to null
		 * first. If parsing yields nothing or throws, the downloaded file is deleted and a "no
		 * content" toast is shown instead.
		 */
		private void gotoTest(String filePath) {
			StockTestActivity.model = null;
			try {
				StockTestActivity.model = M_Test.parse(filePath, private_header.getCurrentHeader().market, private_header.getCurrentHeader().stockName, StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode));
				Log.d("activity", "M_TestSummery model = " + StockTestActivity.model);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (StockTestActivity.model == null) {
				Tools.showToastOnUiThread(StockDetailActivity.this, getString(R.string.network_no_content));
				FileManager.deleteFile(filePath);
			} else {
				Intent in = new Intent();
				in.setClass(StockDetailActivity.this, StockTestActivity.class);
				startActivity(in);
			}
		}

		/**
		 * Same flow as `gotoTest`, but the file is parsed with `M_F10` and handed to
		 * `StockF10Activity`.
		 */
		private void gotoF10(String filePath) {
			StockF10Activity.model = null;
			try {
				StockF10Activity.model = M_F10.parse(filePath, private_header.getCurrentHeader().market, private_header.getCurrentHeader().stockName, StockDataTool.stockCodeToString(private_header.getCurrentHeader().stockCode));
				Log.d("activity", "M_TestSummery model = " + StockF10Activity.model);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (StockF10Activity.model == null) {
				Tools.showToastOnUiThread(StockDetailActivity.this, getString(R.string.network_no_content));
				FileManager.deleteFile(filePath);
			} else {
				Intent in = new Intent();
				in.setClass(StockDetailActivity.this, StockF10Activity.class);
				startActivity(in);
			}
		}
	}
}
