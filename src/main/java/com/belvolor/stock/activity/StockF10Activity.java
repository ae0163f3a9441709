/*
 * Shows a stock's F10 company data as seven text sections switched by a row of tab buttons, and
 * offers menu actions that add the stock to the user's stock list or set a price alert for it. The
 * data comes in through the static model field: onCreate moves it into private_model and clears
 * the static slot. refresh downloads a new file, parses it into that slot and re-runs onCreate on
 * the UI thread. Adding a stock and refreshing share one currentNetListener slot, so starting
 * either request cancels the one before it; the loading dialog's cancel button and onDestroy also
 * cancel it. Alert setup may fetch quote data on a background thread before opening
 * MyAlertEditActivity.
 */
package com.belvolor.stock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tools.FileManager;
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
import com.belvolor.stock.model.zixun.M_AddMyStockRespond;
import com.belvolor.stock.tools.Tools;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StockF10Activity extends CustomActivity implements
		View.OnClickListener
{
	/**
	 * Hand-off slot: it must be non-null when the activity is created, because onCreate builds the
	 * title from it. onCreate nulls it again, so onRestart rebuilds the screen only when a new
	 * model has been stored since.
	 */
	public static M_F10 model;
	/**
	 * The model this instance shows; the menus, the alert code and both network listeners read the
	 * stock's name, code and market from it.
	 */
	private M_F10 private_model;
	private static final int MENU_addToMyStock = Menu.FIRST;
	/**
	 * Id used by showDialog and onCreateDialog; addRespondMessage must be set before this dialog
	 * is shown, because its text is taken from that field.
	 */
	private static final int DIALOG_addFail = 1;

	private TextView stockName;
	private TextView stockCode;
	private Button btn_summery, btn_structure, btn_mainholder, btn_mainto,
			btn_finance, btn_distribute, btn_form;
	/**
	 * Together with lastVisibleView, this lets onClick restyle only the old and new tab instead of
	 * all seven.
	 */
	private Button lastButton;
	private View summeryView, structureView, mainholderView, maintoView,
			financeView, distributeView, formView;
	private View lastVisibleView;
	/**
	 * Holds at most one request, either add-to-list or refresh. A new request cancels the old one,
	 * and each listener sets this back to null when its result is handled.
	 */
	private NetListener currentNetListener;
	/**
	 * Written by AddMyStockListener just before DIALOG_addFail is shown. Every button removes that
	 * dialog, so the next failure rebuilds it with the new text.
	 */
	private String addRespondMessage;
	/**
	 * Created on first use and reused afterwards; later calls only change its message.
	 */
	private AlertDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The model is copied before super.onCreate and the static slot is cleared, so a stale
		// model is not shown again on restart.
		private_model = model;
		model = null;

		super.onCreate(savedInstanceState);
		// The F10 layout is passed along with the title text, and the views looked up below come
		// from that layout.
		updateTitleRight(getString(R.string.title_f10) + " - "
				+ private_model.stockName + "(" + private_model.stockCode
				+ ")", R.layout.zx_stock_f10);
		stockName = (TextView) findViewById(R.id.stock_f10_title_name);
		stockName.setText(private_model.stockName);
		stockCode = (TextView) findViewById(R.id.stock_f10_title_code);
		stockCode.setText("(" + private_model.stockCode + ")");
		// The name and code set just above sit in a bar that is hidden here; the same text already
		// appears in the title built above.
		findViewById(R.id.stock_f10_title_bar).setVisibility(View.GONE);

		btn_summery = (Button) findViewById(R.id.stock_f10_btn_summery);
		btn_summery.setOnClickListener(this);
		btn_structure = (Button) findViewById(R.id.stock_f10_btn_structure);
		btn_structure.setOnClickListener(this);
		btn_mainholder = (Button) findViewById(R.id.stock_f10_btn_mainholder);
		btn_mainholder.setOnClickListener(this);
		btn_mainto = (Button) findViewById(R.id.stock_f10_btn_mainto);
		btn_mainto.setOnClickListener(this);
		btn_finance = (Button) findViewById(R.id.stock_f10_btn_finance);
		btn_finance.setOnClickListener(this);
		btn_distribute = (Button) findViewById(R.id.stock_f10_btn_distribute);
		btn_distribute.setOnClickListener(this);
		btn_form = (Button) findViewById(R.id.stock_f10_btn_form);
		btn_form.setOnClickListener(this);
		// The summary tab starts selected, matching lastVisibleView; changeButton and changeView
		// assume this pair matches what is on screen.
		lastButton = btn_summery;

		summeryView = findViewById(R.id.stock_f10_s_1);
		structureView = findViewById(R.id.stock_f10_s_2);
		mainholderView = findViewById(R.id.stock_f10_s_3);
		maintoView = findViewById(R.id.stock_f10_s_4);
		financeView = findViewById(R.id.stock_f10_s_5);
		distributeView = findViewById(R.id.stock_f10_s_6);
		formView = findViewById(R.id.stock_f10_s_7);
		lastVisibleView = summeryView;

		// Sections 1 to 7 follow the button order, and each gets one string from the model plus
		// the long-press menu.
		TextView text;

		text = (TextView) findViewById(R.id.stock_f10_t_1);
		setContextMenuListener(text);
		text.setText(private_model.f10Summery.value);
		text = (TextView) findViewById(R.id.stock_f10_t_2);
		setContextMenuListener(text);

		text.setText(private_model.f10Structure.value);
		text = (TextView) findViewById(R.id.stock_f10_t_3);
		setContextMenuListener(text);
		text.setText(private_model.f10Mainholder.value);
		text = (TextView) findViewById(R.id.stock_f10_t_4);
		setContextMenuListener(text);
		text.setText(private_model.f10Mainto.value);
		text = (TextView) findViewById(R.id.stock_f10_t_5);
		setContextMenuListener(text);
		text.setText(private_model.f10Finance.value);
		text = (TextView) findViewById(R.id.stock_f10_t_6);
		setContextMenuListener(text);
		text.setText(private_model.f10Distribute.value);
		text = (TextView) findViewById(R.id.stock_f10_t_7);
		setContextMenuListener(text);
		text.setText(private_model.f10Form.value);

	}

	/**
	 * Sets one fixed color taken from the view's default text color, so the text stops changing
	 * with state. Then it adds a long-press menu with the same two item ids as the options menu,
	 * so onContextItemSelected handles them the same way as onOptionsItemSelected.
	 */
	private void setContextMenuListener(TextView v)
	{
		v.setTextColor(v.getTextColors().getDefaultColor());
		v.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			@Override
			public void onCreateContextMenu(ContextMenu menu, View arg1,
					ContextMenu.ContextMenuInfo arg2)
			{
				menu.add(0, MENU_addToMyStock, 0,
						R.string.stock_detail_menu_preferenc);

				menu.add(0, 1029, 0,
						R.string.main_menu_my_alert);
			}
		});
	}

	/**
	 * If refresh or a caller stored a new model while the activity was stopped, the screen is
	 * rebuilt with it before the activity becomes visible.
	 */
	@Override
	protected void onRestart()
	{
		if (model != null)
		{
			onCreate(null);
		}
		super.onRestart();
	}

	/**
	 * Cancelling sets the listener's canceled flag, so a result that arrives late returns early
	 * instead of touching a destroyed activity.
	 */
	@Override
	protected void onDestroy()
	{
		if (currentNetListener != null)
		{
			currentNetListener.cancel();
			currentNetListener = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(0, MENU_addToMyStock, 0,
				getString(R.string.stock_detail_menu_preferenc));
		menu.add(0, 1029, 0, R.string.main_menu_my_alert);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Log.d("activity", "MainActivity.onOptionsItemSelected: " + item);
		if (item.getItemId() == MENU_addToMyStock)
		{
			showLoadingDialog(private_model.stockName,
					getText(R.string.stock_detail_dialog_submitting));
			addMyStock();
			return true;
		}

		if (item.getItemId() == 1026)
		{
			gotoInputActivity(this, 0x02);
			return true;
		}
		if (item.getItemId() == 1029)
		{
			addMyAlert();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// 设置预警
	private void addMyAlert()
	{
		// Visitors are sent to the visitor welcome screen with the userLogin flag instead of
		// editing alerts. Logged-in users get their saved alert list, which is stored in
		// MyAlertEditActivity.model before the editor is opened.
		if (CustomActivity.isVistorLogin)
		{
			Intent in = new Intent();
			in.setClass(this, WelcomeActivityVistor.class);
			in.putExtra("userLogin", true);
			startActivity(in);
		}
		else
		{
			// The result is stored on MyAlertEditActivity even when it is null; the null case
			// below only shows a toast.
			M_AbstractInfoList model = M_MyStockInfoList.parseMyAlert(
					null, this);
			MyAlertEditActivity.model = (M_MyStockInfoList) model;
			if (model != null)
			{
				int length = MyAlertEditActivity.model.alertList.size();
				boolean isExist = false;
				for (int i = 0; i < length; i++)
				{
					M_StockAlert myAlert = MyAlertEditActivity.model.alertList
							.get(i);
					// The match is made on the stock name, not the code; the first matching alert
					// seeds the editor, and the loop stops there.
					if (private_model.stockName.equals(myAlert.stockName))
					{
						MyAlertEditActivity.setStockAlertFromTimeExist(
								(byte) myAlert.isIndex, myAlert.stockCode,
								(byte) myAlert.market, myAlert.stockName,
								myAlert.nowPrice, myAlert.hPrice,
								myAlert.lPrice);
						isExist = true;
						break;
					}
				}
				if (isExist == false)
				{
					Log.d("StockDetailActivity", "market:"
							+ private_model.market);
					Log.d("StockDetailActivity", "stockCode:"
							+ private_model.stockCode);
					// The network read runs off the UI thread. The editor is started through
					// runOnUiThread only after readAlertInfor has stored its values, and the
					// return skips the immediate start below.
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							readAlertInfor(private_model.market,
									private_model.stockCode); //行情返回的数据
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									Intent inte = new Intent();
									inte.setClass(StockF10Activity.this,
											MyAlertEditActivity.class);
									startActivity(inte);
								}
							});
						}
					}).start();
					return;
				}
				Log.d("MainActivity", "alertListSize:"
						+ MyAlertEditActivity.model.alertList.size());

				Intent inte = new Intent();
				inte.setClass(this, MyAlertEditActivity.class);
				startActivity(inte);
			}
			else
			{
				Tools.showToastOnUiThread(this,
						getString(R.string.network_no_content));
			}
		}
	}

	/**
	 * Requests quote data for one stock, reads the first record of the binary reply and always
	 * passes the values to setStockAlertFromTimeNoExist. If the URL, the connection or the read
	 * fails, the values stay at their defaults, for example a null name and zero prices.
	 */
	private void readAlertInfor(byte market, String stockCodee)
	{
		URL url = null;
		HttpURLConnection connection = null;

		int stockMarket = 0;
		int stockCode = 0;
		String stockNmae = null;
		int isIndex = 0;
		int curPrice = 0;
		int hPrice = 0;
		int fPrice = 0;
		try
		{
			// The market and code are joined by '|' and followed by ','. For example, market 1 and
			// code "600000" give CODE=1|600000,.
			url = new URL("http://203.0.113.148:2006/Quote.dll?USER=DEMO"
					+ "?CMD=ZXG&CODE=" + market + "|" + stockCodee + ",");
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		if (url != null)
		{
			try
			{
				// When checkIsCmnet is false, the request goes to the proxy host and port with the
				// original path, and the real host is sent in the X-Online-Host header. A null
				// path part leaves only the host and port.
				if (!BelvolorApp.checkIsCmnet())
				{
					String[] hostAndPath = Tools
							.getHostAndPath("http://203.0.113.148:2006/Quote.dll?"
									+ "USER=DEMO" + "?CMD=ZXG&CODE="
									+ market + "|" + stockCodee + ",");
					String urlStr = "http://" + BelvolorApp.proxyHost + ":"
							+ BelvolorApp.proxyPort + (hostAndPath[1] == null ? "" : "/" + hostAndPath[1]);
					URL urlwap = new URL(urlStr);
					connection = (HttpURLConnection) urlwap.openConnection();
					connection.setRequestProperty("X-Online-Host",
							hostAndPath[0]);
				}
				else
				{
					connection = (HttpURLConnection) url.openConnection();
				}

				connection.setRequestMethod("GET");
				connection.setRequestProperty("Content-Type", "application/json");
				connection.setDoInput(true);
				connection.connect();

			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			// connection is null here if building the URL or opening the connection failed.
			// getResponseCode can also throw, and that exception is caught below.
			if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				XInStream xis = XInStream.create(connection.getInputStream());

				// The header is read in order: a one-byte flag, an unsigned int length, a one-byte
				// data type, then an unsigned int record count. These values are only printed, and
				// the record count does not bound the loop.
				System.out.println("行情数据头char flag:" + xis.read());
				System.out.println("行情数据头int length:" + xis.readUnsignedInt());
				System.out.println("ANS_DATATYPE_ZXG_14:" + xis.read());
				int length = xis.readUnsignedInt();

				System.out.println("数据个数:" + length);
				// only the first record is read
				for (int i = 0; i < 1; i++)
				{
					// Fields must be read in the stream's exact order. The reads whose values are
					// discarded still move the stream forward, so removing one would shift every
					// later value. Name, index flag, current price and the last two ints are kept.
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
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The connection is closed in finally, so it is released whether the read succeeds,
			// throws or gets a non-OK status.
			if (connection != null)
			{
				connection.disconnect();
			}
		}
		// This runs after a failure too, so the alert editor then receives the zero and null
		// defaults set at the top.
		MyAlertEditActivity.setStockAlertFromTimeNoExist(isIndex,
				stockCode, stockMarket, stockNmae, curPrice, hPrice, fPrice);

	}

	/**
	 * Handles the long-press menu items with the same ids and actions as onOptionsItemSelected.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		if (item.getItemId() == MENU_addToMyStock)
		{
			showLoadingDialog(private_model.stockName,
					getText(R.string.stock_detail_dialog_submitting));
			addMyStock();
			return true;
		}
		if (item.getItemId() == 1026)
		{
			gotoInputActivity(this, 0x02);
			return true;

		}
		if (item.getItemId() == 1029)
		{
			addMyAlert();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v)
	{
		// Tapping the tab that is already selected does nothing; any other tab hides the old
		// section, shows its own and swaps the button backgrounds.
		if (v == lastButton)
		{
		}
		else if (v == btn_summery)
		{
			changeView(lastVisibleView, summeryView);
			changeButton(lastButton, btn_summery);
		}
		else if (v == btn_structure)
		{
			changeView(lastVisibleView, structureView);
			changeButton(lastButton, btn_structure);
		}
		else if (v == btn_mainholder)
		{
			changeView(lastVisibleView, mainholderView);
			changeButton(lastButton, btn_mainholder);
		}
		else if (v == btn_mainto)
		{
			changeView(lastVisibleView, maintoView);
			changeButton(lastButton, btn_mainto);
		}
		else if (v == btn_finance)
		{
			changeView(lastVisibleView, financeView);
			changeButton(lastButton, btn_finance);
		}
		else if (v == btn_distribute)
		{
			changeView(lastVisibleView, distributeView);
			changeButton(lastButton, btn_distribute);
		}
		else if (v == btn_form)
		{
			changeView(lastVisibleView, formView);
			changeButton(lastButton, btn_form);
		}
	}

	/**
	 * The equality guard keeps the selected background from being reset when both arguments are
	 * the same button.
	 */
	private void changeButton(Button last, Button now)
	{
		if (last != now)
		{
			last.setBackgroundResource(R.drawable.btn_small_default);
			now.setBackgroundResource(R.drawable.btn_small_selected);
			lastButton = now;
		}
	}

	private void changeView(View last, View now)
	{
		if (last != now)
		{
			last.setVisibility(View.GONE);
			now.setVisibility(View.VISIBLE);
			lastVisibleView = now;
		}
	}

	/**
	 * Cancels any pending request, then posts the stock code and market to the visitor endpoint or
	 * the user endpoint. The reply arrives in AddMyStockListener, which implements NetRawListener
	 * as the casts require.
	 */
	private void addMyStock()
	{
		if (currentNetListener != null)
		{
			currentNetListener.cancel();
			currentNetListener = null;
		}
		currentNetListener = new AddMyStockListener();
		if (isVistorLogin)
		{// 游客添加自选股
			TransHandler
					.submitDataToServer(
							"http://203.0.113.158/wbsc/spi/visitoraddstock.do",
							TransDataHelper.getAddVistorMyStockData(
									private_model.stockCode,
									private_model.market), (NetRawListener) currentNetListener);
		}
		else
		{// 普通用户添加自选股
			TransHandler.submitDataToServer(
					"http://203.0.113.158/wbsc/spi/addstock.do",
					TransDataHelper.getAddMyStockData(private_model.stockCode,
							private_model.market),
					(NetRawListener) currentNetListener);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Android keeps a dialog after its first creation. Each handler here calls removeDialog so
		// that the next failure calls this method again with the current addRespondMessage. Retry
		// also shows the loading dialog and resubmits.
		switch (id)
		{
		case DIALOG_addFail:
			return new AlertDialog.Builder(this).setIcon(null).setMessage(
					addRespondMessage).setPositiveButton(
					R.string.login_to_server_dialog_btn_retry,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton)
						{
							removeDialog(DIALOG_addFail);
							showLoadingDialog(
									private_model.stockName,
									getText(R.string.stock_detail_dialog_submitting));
							addMyStock();
						}
					}).setNegativeButton(R.string.dialog_cancel,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton)
						{
							removeDialog(DIALOG_addFail);
						}
					}).setOnCancelListener(
					new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							removeDialog(DIALOG_addFail);
						}
					}).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Lets network callbacks show a dialog, because showDialog is posted to the UI thread.
	 */
	private void setHintDialog(final int dialogId)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showDialog(dialogId);
			}
		});
	}

	/**
	 * Parses the XML reply to an add request and maps a non-zero retcode to a message shown in
	 * DIALOG_addFail; a retcode of 0 shows a toast and records the stock in User. Its methods are
	 * synchronized so that cancel, connector creation and the result cannot interleave.
	 */
	private class AddMyStockListener implements NetRawListener
	{
		/**
		 * Server result codes checked in onResult; any code not listed falls back to the generic
		 * failure message.
		 */
		static final int RET_SYS_ERR = 589825, RET_DB_ERR = 589826,
				RET_PROTOCOL_ERR = 589827, RET_COUNT_MAX_LIMIT_ERR = 589828,
				RET_STRING_LEN_LIMIT = 589829, RET_NOTFOUND = 589830,
				RET_STOCK_OR_GRPUP_ERROR = 589831, RET_STOCK_REPEATED = 589832,
				RET_DEFALUT_STOCK_ERR = 589833, RET_NO_STKRANK_ERR = 589834,
				RET_NO_STKSORT = 589835;

		private DisconnectableConnection connector;
		private boolean isCanceled;

		@Override
		public synchronized void cancel()
		{
			// The flag is set before disconnecting, so a result or connector that arrives later is
			// discarded.
			isCanceled = true;
			if (connector != null)
			{
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public synchronized void onResult(byte[] data)
		{
			Log.d("model", "add my stock respond:\n"
					+ (data == null ? "null" : new String(data)));
			// A canceled listener returns without dismissing anything or clearing
			// currentNetListener; the code that cancelled it has already done that.
			if (isCanceled)
			{
				Log
						.w("net", "StockDetailActivity: program listener["
								+ this + "] is canceled!");
				return;
			}
			M_AddMyStockRespond respond = null;
			try
			{
				// A parse exception leaves respond null, which is reported as the generic failure
				// below.
				respond = M_AddMyStockRespond.parse(XmlParser
						.getParser(data));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			dismissLoadingDialog();
			if (respond == null)
			{
				addRespondMessage = getString(R.string.stock_detail_add_fail);
				setHintDialog(DIALOG_addFail);
			}
			else if (respond.retcode != 0)
			{
				if (respond.retcode == RET_SYS_ERR)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_SYS_ERR);
				}
				else if (respond.retcode == RET_DB_ERR)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_DB_ERR);
				}
				else if (respond.retcode == RET_PROTOCOL_ERR)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_PROTOCOL_ERR);
				}
				else if (respond.retcode == RET_COUNT_MAX_LIMIT_ERR)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_COUNT_MAX_LIMIT_ERR);
				}
				else if (respond.retcode == RET_STRING_LEN_LIMIT)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_STRING_LEN_LIMIT);
				}
				else if (respond.retcode == RET_NOTFOUND)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NOTFOUND);
				}
				else if (respond.retcode == RET_STOCK_OR_GRPUP_ERROR)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_STOCK_OR_GRPUP_ERROR);
				}
				else if (respond.retcode == RET_STOCK_REPEATED)
				{
					// Only the repeated-stock message starts with the stock code.
					addRespondMessage = private_model.stockCode
							+ getString(R.string.stock_detail_add_fail_RET_STOCK_REPEATED);
				}
				else if (respond.retcode == RET_DEFALUT_STOCK_ERR)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_DEFALUT_STOCK_ERR);
				}
				else if (respond.retcode == RET_NO_STKRANK_ERR)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NO_STKRANK_ERR);
				}
				else if (respond.retcode == RET_NO_STKSORT)
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NO_STKSORT);
				}
				else
				{
					addRespondMessage = getString(R.string.stock_detail_add_fail);
				}
				setHintDialog(DIALOG_addFail);
			}
			else
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText(StockF10Activity.this,
								R.string.stock_detail_add_success,
								Toast.LENGTH_SHORT).show();
					}
				});
				// The market is stored as a string, so market 1 becomes "1".
				User.addMyStock(private_model.stockCode,
						"" + private_model.market);
			}
			// Clearing the slots means a later request or onDestroy will not cancel this finished
			// listener.
			connector = null;
			currentNetListener = null;
		}

		@Override
		public synchronized boolean isCanceled()
		{
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(
				DisconnectableConnection conn)
		{
			// The connection is kept so that cancel can disconnect it. If cancel came before the
			// connection existed, it is closed here at once.
			connector = conn;
			if (isCanceled)
			{
				conn.disconnect();
			}
		}

		@Override
		public void setTag(Object obj)
		{
		}

		@Override
		public void setTransportUsedTime(long time)
		{
		}
	}

	/**
	 * The dialog cannot be closed with the back key; its Cancel button cancels the current request
	 * and dismisses it.
	 */
	private void showLoadingDialog(CharSequence title, CharSequence tips)
	{
		if (loadingDialog == null)
		{
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(tips);
			loadingDialog.setCancelable(false);

			loadingDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					getString(R.string.dialog_cancel),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							if (currentNetListener != null)
							{
								currentNetListener.cancel();
								currentNetListener = null;
							}
							loadingDialog.dismiss();
						}
					});
		}
		else
		{
			loadingDialog.setMessage(tips);
		}
		loadingDialog.show();
	}

	private void dismissLoadingDialog()
	{
		// Only a visible dialog is dismissed, and the dismiss is posted to the UI thread because
		// network callbacks call this method.
		if (loadingDialog != null && loadingDialog.isShowing())
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					loadingDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void refresh()
	{
		// The loading dialog appears first, then any pending request is cancelled before the F10
		// file download starts for this stock code.
		showLoadingDialog(null, getText(R.string.main_str_downloading));

		if (currentNetListener != null)
		{
			currentNetListener.cancel();
			currentNetListener = null;
		}
		currentNetListener = new GetTestOrF10Listener();
		TransHandler.submitDataToServer(
				Config.getF10Url(private_model.stockCode), null,
				(NetFileListener) currentNetListener, false, true);
	}

	/**
	 * Receives the path of the downloaded F10 file. A null path shows a network error; any other
	 * path is parsed by gotoF10, and the loading dialog is closed in both cases.
	 */
	private class GetTestOrF10Listener implements NetFileListener
	{
		public final static byte TYPE_test = 1, TYPE_f10 = 2;

		private DisconnectableConnection connector;
		private boolean isCanceled;

		@Override
		public synchronized void cancel()
		{
			isCanceled = true;
			if (connector != null)
			{
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public synchronized void onResult(String filePath)
		{
			if (isCanceled)
			{
				Log.w("net", "StockF10Activity: refresh listener[" + this
						+ "] is canceled!");
				return;
			}
			// The slots are cleared before the file is processed, so the dialog's Cancel button no
			// longer reaches this listener.
			connector = null;
			currentNetListener = null;
			if (filePath == null)
			{
				Tools.showToastOnUiThread(StockF10Activity.this,
						getString(R.string.network_error));
				dismissLoadingDialog();
				return;
			}
			else
				gotoF10(filePath);
			dismissLoadingDialog();
		}

		@Override
		public synchronized boolean isCanceled()
		{
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(
				DisconnectableConnection conn)
		{
			connector = conn;
			if (isCanceled)
			{
				conn.disconnect();
			}
		}

		@Override
		public void setTag(Object type)
		{
		}

		/**
		 * Parses the file into the static model using this stock's market, name and code. If
		 * parsing fails, it shows a toast and deletes the file. If parsing succeeds, onCreate runs
		 * on the UI thread and moves the new model into private_model.
		 */
		private void gotoF10(String filePath)
		{
			model = null;
			try
			{
				model = M_F10.parse(filePath,
						private_model.market, private_model.stockName,
						private_model.stockCode);
				Log.d("activity", "M_F10 model = " + model);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (model == null)
			{
				Tools.showToastOnUiThread(StockF10Activity.this,
						getString(R.string.network_no_content));
				FileManager.deleteFile(filePath);
				return;
			}
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					onCreate(null);
				}
			});
		}
	}

}
