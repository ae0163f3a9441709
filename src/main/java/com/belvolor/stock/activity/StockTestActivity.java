/*
 * Shows a stock-diagnosis report as six text panes switched by six tab buttons, and lets the user
 * add the stock to a watch list, open its quote page, set an alert, or send an excerpt by text
 * message. The report arrives through the static model field: the caller or a finished refresh
 * stores an M_Test there, and onCreate moves it into private_model and rebuilds every view from
 * it. Network work goes through TransHandler with listener inner classes, and only the one held in
 * currentNetListener may update the screen. Each new request cancels that listener first, and a
 * listener clears the field only when its own result is accepted.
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
import android.widget.ScrollView;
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
import com.belvolor.stock.model.hangqing.M_AbstractInfoList;
import com.belvolor.stock.model.hangqing.M_MyStockInfoList;
import com.belvolor.stock.model.hangqing.M_StockAlert;
import com.belvolor.stock.model.hangqing.M_StockHeader;
import com.belvolor.stock.model.hangqing.M_StockHeaderListHolder;
import com.belvolor.stock.model.test.M_Test;
import com.belvolor.stock.model.zixun.M_AddMyStockRespond;
import com.belvolor.stock.tools.Tools;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 诊股
 */
public class StockTestActivity extends CustomActivity implements View.OnClickListener {
	/**
	 * Hand-off slot for the report to show next; onCreate consumes it and sets it back to null,
	 * and onRestart rebuilds the screen only when it is non-null again.
	 */
	public static M_Test model;
	/**
	 * Report this screen currently displays; every handler reads stock name, code and market from
	 * here, never from the static slot.
	 */
	private M_Test private_model;
	
	//对话框
	private static final int DIALOG_addFail = 1;
	/**
	 * One progress dialog, created on first use and reused for every later request so only its
	 * message changes.
	 */
	private AlertDialog loadingDialog;
	
	//当前网络请求
	private NetListener currentNetListener;
	
	/**
	 * Intent extra key; a missing extra reads as TYPE_fromHq.
	 */
	public static final String TAG_type = "type"; //类型（从哪个页面进入）
	public static final int TYPE_fromHq = 1; //从行情页面进入
	public static final int TYPE_input = 2; //从输入代码页面进入 
	
	private int type;
	
	//标题显示
	private TextView stockName; //股票名称
	private TextView stockCode; //股票代码
	
	//菜单列表项
	private static final int MENU_transmit = Menu.FIRST;
	private static final int MENU_hq = Menu.FIRST + 1;
	private static final int MENU_addToMyStock = Menu.FIRST + 2;
	
	//按钮
	private Button btn_summery; //诊断小结按钮
	private Button btn_value;//股票价值
	private Button btn_level;//技术分析图表
	private Button btn_cash;//资金指标图表
	private Button btn_main;//主力动向表格
	private Button btn_suggest;//操作建议分析
	/**
	 * Tab button drawn as selected; kept in step with lastVisibleView so each tab click swaps
	 * exactly one button and one pane.
	 */
	private Button lastButton; //存放最后点击的按钮
	
	//视图
	private View summeryView;
	private View valueView;
	private View levelView;
	private View cashView;
	private View mainView;
	private View suggestView;
	/**
	 * Pane currently shown; the send-text menu item also reads its text from here.
	 */
	private View lastVisibleView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Copy and clear the static slot before anything else, so a later onRestart sees null
		// unless a new report was stored after this point.
		private_model = model;
		model = null;
		super.onCreate(savedInstanceState);
		
		// Title text is built as "<title> - name(code)", for example "<title> - ABC(600000)".
		updateTitleRight(getString(R.string.title_test)+" - "+private_model.stockName+"("+private_model.stockCode+")", R.layout.zx_stock_test);

		type = getIntent().getIntExtra(TAG_type, TYPE_fromHq);
				
		//标题显示
		stockName = (TextView)findViewById(R.id.stock_test_title_name);
		stockName.setText(private_model.stockName);
		stockCode = (TextView)findViewById(R.id.stock_test_title_code);
		stockCode.setText("("+private_model.stockCode+")");
		//下划线
		findViewById(R.id.stock_test_title_bar).setVisibility(View.GONE);
			
		//按钮
		btn_summery = (Button)findViewById(R.id.stock_test_btn_summery);
		btn_summery.setOnClickListener(this);
		btn_value = (Button)findViewById(R.id.stock_test_btn_value);
		btn_value.setOnClickListener(this);
		
		btn_level = (Button)findViewById(R.id.stock_test_btn_level);
		btn_level.setOnClickListener(this);
		
		btn_cash = (Button)findViewById(R.id.stock_test_btn_cash);
		btn_cash.setOnClickListener(this);
		
		btn_main = (Button)findViewById(R.id.stock_test_btn_main);
		btn_main.setOnClickListener(this);
		
		btn_suggest = (Button)findViewById(R.id.stock_test_btn_suggest);
		btn_suggest.setOnClickListener(this);
		
		// Both trackers are reset to the first tab, so a rebuild after a refresh always starts on
		// the summary pane.
		lastButton = btn_summery;
		
		//视图
		summeryView = findViewById(R.id.stock_test_s_1);
		valueView = findViewById(R.id.stock_test_s_2);
		levelView = findViewById(R.id.stock_test_s_3);
		cashView = findViewById(R.id.stock_test_s_4);
		mainView = findViewById(R.id.stock_test_s_5);
		suggestView = findViewById(R.id.stock_test_s_6);
		
		lastVisibleView = summeryView;
		
		TextView text = (TextView)findViewById(R.id.stock_test_t_1); //诊断小结
		// Each of the six report texts gets the same long-press menu before its text is set.
		setContextMenuListener(text);
		//诊断小结
		text.setText(private_model.testSummery.value);

		//股票价值
		text = (TextView)findViewById(R.id.stock_test_t_2); 
		setContextMenuListener(text);
		text.setText(private_model.testValue.value);
		
		//技术分析图表
		text = (TextView)findViewById(R.id.stock_test_t_3); 
		setContextMenuListener(text);
		text.setText(private_model.testLevel.value);
		
		//资金指标图表
		text = (TextView)findViewById(R.id.stock_test_t_4); 
		setContextMenuListener(text);
		text.setText(private_model.testCash.value);

		//主力动向表格
		text = (TextView)findViewById(R.id.stock_test_t_5); 
		setContextMenuListener(text);
		text.setText(private_model.testMain.value);

		//操作建议分析
		text = (TextView)findViewById(R.id.stock_test_t_6); 
		setContextMenuListener(text);
		text.setText(private_model.testSuggest.value);
		
		}
	
	/**
	 * Resets the view to its default text colour and attaches a long-press menu with two entries:
	 * add to watch list, reusing the options-menu id, and my alert, id 1029. onContextItemSelected
	 * dispatches on those ids.
	 */
	private void setContextMenuListener( TextView v){
		//设置为普通样式
		v.setTextColor(v.getTextColors().getDefaultColor());
				
		v.setOnCreateContextMenuListener( new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, MENU_addToMyStock, 0, R.string.stock_detail_menu_preferenc);//自选股
				menu.add(0, 1029, 0,R.string.main_menu_my_alert); //我的预警
			}
		});
	}
	@Override
	protected void onRestart() {
		// A non-null slot means a report arrived while this screen was stopped; onCreate is run
		// again to show it.
		if(model != null){
			onCreate(null);
		}
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_hq, 0,  R.string.stock_test_menu_qh); //查看行情
		menu.add(0, MENU_transmit, 0, R.string.program_menu_transmit);//发送到手机
		menu.add(0, MENU_addToMyStock, 0, getString(R.string.stock_detail_menu_preferenc)); //自选股
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("activity", "MainActivity.onOptionsItemSelected: "+item);
		
		boolean ret = false;
		// Sends the first 25 characters of the visible pane plus a fixed link string; a
		// 40-character text is cut to its first 25 characters, while a 10-character text goes
		// whole. The cast assumes each pane is a ScrollView whose first child is the TextView.
		if(item.getItemId() == MENU_transmit){
			ScrollView sv = (ScrollView)lastVisibleView;
			TextView tv = (TextView)sv.getChildAt(0);

			CharSequence contentString = tv.getText();
			if(contentString.length()>25){
				contentString = contentString.subSequence(0, 25);
			}
			gotoSendSMSView(contentString+getString(R.string.program_transmit_url));
			ret = true;
		}else if(item.getItemId() == MENU_hq){
			// Any pending request is cancelled before leaving, so its result cannot reach this
			// screen later.
			if(currentNetListener != null){
				currentNetListener.cancel();
				currentNetListener = null;
			}
			// The code is parsed as an int, so "000001" becomes 1 and a non-numeric code throws
			// NumberFormatException. The header is passed to StockDetailActivity through its
			// static field, which must be set before startActivity.
			M_StockHeader header = new M_StockHeader(false, private_model.stockName, private_model.market, Integer.parseInt(private_model.stockCode));
			//把行情页的股票带入到详细页
			StockDetailActivity.header = new M_StockHeaderListHolder(header);
			
			Intent in = new Intent();
			in.setClass(this, StockDetailActivity.class);
			startActivity(in);
			ret = super.onOptionsItemSelected(item);
		}else if(item.getItemId() == MENU_addToMyStock){
			// The progress dialog is shown first; AddMyStockListener dismisses it when the reply
			// comes back.
			showLoadingDialog(private_model.stockName, getText(R.string.stock_detail_dialog_submitting));
			addMyStock();
			ret = true;
		}else{
			ret = super.onOptionsItemSelected(item);
		}
		
		return ret;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Return true on a handled id so the same click is not also handled by the superclass menu
		// code.
		if(item.getItemId() == MENU_addToMyStock){
			showLoadingDialog(private_model.stockName, getText(R.string.stock_detail_dialog_submitting));
			addMyStock();
			return true;//点击一次不会触发两次菜单的操作
		}else if(item.getItemId() == 1026){
			gotoInputActivity(this, TYPE_input);
			return true;
		}else if(item.getItemId() == 1029){
			addMyAlert();
			return true;//点击一次不会触发两次菜单的操作
		}else {
			return super.onContextItemSelected(item);
		}
	}
	
	@Override
	public void onClick(View v) {
		// A click on the tab already selected does nothing; any other tab swaps its pane and
		// button highlight together.
		if(v != lastButton){
			if(v == btn_summery){//诊断小结
				changeView(lastVisibleView, summeryView);
				changeButton(lastButton, btn_summery);
			}else if(v == btn_value){//股票价值
				changeView(lastVisibleView, valueView);
				changeButton(lastButton, btn_value);
			}else if(v == btn_level){//技术分析图表
				changeView(lastVisibleView, levelView);
				changeButton(lastButton, btn_level);
			}else if(v == btn_cash){//资金指标图表
				changeView(lastVisibleView, cashView);
				changeButton(lastButton, btn_cash);
			}else if(v == btn_main){//主力动向表格
				changeView(lastVisibleView, mainView);
				changeButton(lastButton, btn_main);
			}else if(v == btn_suggest){//操作建议分析
				changeView(lastVisibleView, suggestView);
				changeButton(lastButton, btn_suggest);
			}
		}
	}
	
	/**
	 * Moves the selected background from last to now and records now; equal arguments leave
	 * everything unchanged.
	 */
	private void changeButton(Button last, Button now){
		if(last != now){
			last.setBackgroundResource(R.drawable.btn_small_default);
			//切换
			now.setBackgroundResource(R.drawable.btn_small_selected);
			
			lastButton = now;			
		}
	}
		
	/**
	 * Hides last, shows now and records now, so exactly one pane stays visible as long as it
	 * starts from a single visible pane.
	 */
	private void changeView(View last, View now){
		if(last != now){
			last.setVisibility(View.GONE);
			now.setVisibility(View.VISIBLE); 
			
			lastVisibleView = now;
		}
	}
	
	@Override
	public void refresh() {
		// Re-downloads the report for the current code into a file; GetTestOrF10Listener parses it
		// and rebuilds the screen on success.
		showLoadingDialog(null, getText(R.string.main_str_downloading));
		// Cancel before replacing, so an older request cannot overwrite the newer result.
		if(currentNetListener != null){
			currentNetListener.cancel();
			currentNetListener = null;
		}
		
		currentNetListener = new GetTestOrF10Listener();
		TransHandler.submitDataToServer(Config.getTestUrl(private_model.stockCode), null, (NetFileListener)currentNetListener, false, true);
	}
	/**
	 * Receives the downloaded report file. All of its state methods are synchronized, so a cancel
	 * and a connector callback arriving on different threads see one isCanceled value.
	 */
	private class GetTestOrF10Listener implements NetFileListener{
		public static final byte TYPE_test = 1;
		public static final byte TYPE_f10 = 2;
		/**
		 * Live connection, kept only so cancel can close it.
		 */
		private DisconnectableConnection connector;
		private boolean isCanceled;
		
		@Override
		public synchronized void cancel() {
			isCanceled = true;
			if(connector != null){
				connector.disconnect();
				connector = null;
			}
		}

		/**
		 * If cancel ran before the connection existed, the new connection is closed at once, so a
		 * late connection cannot outlive a cancel.
		 */
		@Override
		public synchronized void onConnectorCreated(DisconnectableConnection c) {
			connector = c;
			if(isCanceled){
				c.disconnect();
			}
		}

		/**
		 * A cancelled listener drops its result and leaves currentNetListener alone, because that
		 * field may already hold the request that replaced it.
		 */
		@Override
		public synchronized void onResult(String filePath) {
			if(isCanceled){
				Log.w("net", "StockTestActivity: refresh listener["+this+"] is canceled!");
			}else{
				connector = null;
				currentNetListener = null;
				// A null path means the download failed; a toast is shown and the dialog closed,
				// with no retry.
				if (filePath == null) {
					Tools.showToastOnUiThread(StockTestActivity.this,
							getString(R.string.network_error));
					dismissLoadingDialog();
				} else {
					gotoTest(filePath);
					dismissLoadingDialog();
				}
			}
		}

		
		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		@Override
		public void setTag(Object arg0) {
			
		}

		
		/**
		 * Parses the file into the static slot; any exception leaves the slot null, which is then
		 * treated as no content.
		 */
		private void gotoTest (String filePath){
			model = null;
			try {
				model = M_Test.parse(filePath,private_model.market,private_model.stockName, private_model.stockCode);
				Log.d("activity", "M_Test model = "+model);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(model == null){
				Tools.showToastOnUiThread(StockTestActivity.this, getString(R.string.network_no_content));
				// An unusable file is deleted; a parsed file is kept.
				FileManager.deleteFile(filePath);
			}else{ 
				// onCreate must run on the UI thread; it consumes the slot just filled and refills
				// all six panes.
				runOnUiThread(new Runnable() {
					public void run() {
						onCreate(null);
					}
				});
			}
		}
	}
	
	//显示加载进度条对话框
	private void showLoadingDialog(CharSequence title, CharSequence message){
		// The dialog cannot be closed with Back; its cancel button is the only way to close it by
		// hand, and it also aborts the current request.
		if(loadingDialog == null){
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(message);
			loadingDialog.setCancelable(false);
			loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					if(currentNetListener != null){
						currentNetListener.cancel();
						currentNetListener = null;
					}
					loadingDialog.dismiss();
				}
			});
		}else{
			loadingDialog.setMessage(message);
		}
		loadingDialog.show();
	}
	
	//关闭对话框
	private void dismissLoadingDialog(){
		// May be called from network callbacks; only the dismissal itself is posted to the UI
		// thread.
		if(loadingDialog != null && loadingDialog.isShowing()){
			runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
						}
					}
			);
		}
	}
	
	// 添加预警
	private void addMyAlert() {
		// Visitors are sent to the welcome screen with userLogin set instead of the alert editor.
		if (isVistorLogin) { // 游客
			Intent in = new Intent();
			in.setClass(this, WelcomeActivityVistor.class);
			in.putExtra("userLogin", true); // 普通用户需要登录，游客不需要
			startActivity(in);
		} else { // 普通用户
			// 初始化
			M_AbstractInfoList model = M_MyStockInfoList.parseMyAlert(null,this);

			// The alert list goes into the editor's static field before the editor is started,
			// because the editor reads it from there; a null result is stored too.
			MyAlertEditActivity.model = (M_MyStockInfoList) model; // 请求返回数据
			
			if (model != null) {
				int length = MyAlertEditActivity.model.alertList.size(); // 我的预警列表
				boolean isExist = false; // 预警中是否存在该股票
				// Looks for an existing alert whose stock name equals this report's name. The
				// first match seeds the editor with that alert's code, market, prices and limits.
				for (int i = 0; i < length; i++) {
					M_StockAlert myAlert = MyAlertEditActivity.model.alertList
							.get(i); // 我的预警中的单个股票
					if (private_model.stockName.equals(myAlert.stockName)) {
						MyAlertEditActivity.setStockAlertFromTimeExist(
								(byte) myAlert.isIndex, myAlert.stockCode,
								(byte) myAlert.market, myAlert.stockName,
								myAlert.nowPrice, myAlert.hPrice, myAlert.lPrice);
						isExist = true;
						break;
					}
				}
				// With no matching alert, the current quote is fetched so the editor starts from
				// fresh values.
				if (!isExist) { //预警中没有此股票
					// 获取预警时间
					
					Log.d("StockDetailActivity", "market:" + private_model.market);
					Log.d("StockDetailActivity", "stockCode:" + private_model.stockCode);
					
					readAlertInfor(private_model.market, private_model.stockCode);
					
				}
				Log.d("MainActivity", "alertListSize:"
						+ MyAlertEditActivity.model.alertList.size());

				// The editor opens whether the stock was found or newly fetched.
				Intent inte = new Intent();
				inte.setClass(this, MyAlertEditActivity.class);
				startActivity(inte);
			}else {
				Tools.showToastOnUiThread(this,getString(R.string.network_no_content)); // 网络错误
			}
		}
	}
	
	// 获取预警时间
	private void readAlertInfor(final byte market, final String stockCodee) {
		// Fetches a single quote record and passes its market, code, name, index flag, current
		// price and two later price fields to MyAlertEditActivity. If the request fails or the
		// reply is not 200, the zero and null defaults are passed instead.
		URL url = null;
		HttpURLConnection connection = null;
		XInStream xis;
		// 初始化
		int stockMarket = 0;
		int stockCode = 0;
		String stockNmae = null;
		int isIndex = 0;
		int curPrice = 0;
		int hPrice = 0;
		int fPrice = 0;
		
		

		try {
			// The query ends with CODE=<market>|<code>, so market 1 and code "600000" give
			// "1|600000,".
			url = new URL(
					"http://203.0.113.148:2006/Quote.dll?USER=TESTUSER?CMD=ZXG&CODE="
							+ market + "|" + stockCodee + ",");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		if (url != null) {
			try {
				// When checkIsCmnet() is false, the request goes to the app's proxy host and port
				// with the original path. The real host is carried in the X-Online-Host header;
				// otherwise the URL is opened directly.
				if (!BelvolorApp.checkIsCmnet()) {
					
					String[] hostAndPath = Tools
					.getHostAndPath("http://203.0.113.148:2006/Quote.dll?USER=TESTUSER?CMD=ZXG&CODE="
							+ market + "|" + stockCodee + ",");
					
				URL urlwap = new URL("http://" + BelvolorApp.proxyHost + ":"
						+ BelvolorApp.proxyPort
						+ (hostAndPath[1] == null ? "" : ("/" + hostAndPath[1])));
				connection = (HttpURLConnection) urlwap.openConnection();

				connection.setRequestProperty("X-Online-Host", hostAndPath[0]);

				} else {
					connection = (HttpURLConnection) url.openConnection();
				}
				
				connection.setRequestMethod("GET");// 提交模式

				connection.setRequestProperty("Content-Type", "application/json");
				connection.setDoInput(true);
				connection.connect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			if (connection.getResponseCode() == 200) {
				
				// Binary reply layout: a flag byte, an unsigned length, a data-type byte and a
				// record count, then the records.
				xis = XInStream.create(connection.getInputStream());
				System.out.println("行情数据头char flag:" + xis.read());
				System.out.println("行情数据头int length:" + xis.readUnsignedInt());
				System.out.println("ANS_DATATYPE_ZXG_14:" + xis.read());
				int length = xis.readUnsignedInt();
				System.out.println("数据个数:" + length);
				// The record count is only logged; the loop decodes just the first record.
				length = 1;
				// Record fields are read in order: market byte, signed code, name, index byte, one
				// skipped int, current price, more skipped ints and longs, then the two price
				// fields kept as hPrice and fPrice. Every read must stay in this order for the
				// later fields to line up.
				for(int i=0; i<length; i++){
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
		}
		// Runs on success and on failure alike, so the editor always receives a value set.
		MyAlertEditActivity.setStockAlertFromTimeNoExist(isIndex, stockCode,
				stockMarket, stockNmae, curPrice, hPrice, fPrice);

	}
	
	
	// 自选股
	private void addMyStock() {
		// Cancel any pending request, then submit to the visitor or the member endpoint depending
		// on isVistorLogin. The payload for each comes from TransDataHelper.
		if (currentNetListener != null) {
			currentNetListener.cancel();
			currentNetListener = null;
		}
		currentNetListener = new AddMyStockListener();
		
		if(isVistorLogin){
			TransHandler.submitDataToServer("http://203.0.113.158/wbsc/spi/visitoraddstock.do", TransDataHelper.getAddVistorMyStockData( private_model.stockCode, private_model.market), (NetRawListener)currentNetListener);
		}else{
		TransHandler.submitDataToServer("http://203.0.113.158/wbsc/spi/addstock.do", TransDataHelper.getAddMyStockData(private_model.stockCode, private_model.market), (NetRawListener)currentNetListener);
		}
	}
		
	/**
	 * Parses the XML reply to an add-to-watch-list request and turns its return code into a toast
	 * or a retry dialog. The constants are the server's failure codes.
	 */
	private class AddMyStockListener implements NetRawListener{
		//返回码
		static final int RET_SYS_ERR = 0x90001;//系统错误
		static final int RET_DB_ERR = 0x90002;//数据库错误
		static final int RET_PROTOCOL_ERR = 0x90003;//协议错误
		static final int RET_COUNT_MAX_LIMIT_ERR = 0x90004;//超过最大的个数
		static final int RET_STRING_LEN_LIMIT = 0x90005;//字符串长度错误
		static final int RET_NOTFOUND = 0x90006;//没有找到对应的记录
		static final int RET_STOCK_OR_GRPUP_ERROR = 0x90007;//股票代码错误/分组id错误
		static final int RET_STOCK_REPEATED = 0x90008;//股票被重复操作
		static final int RET_DEFALUT_STOCK_ERR = 0x90009;//操作默认股
		static final int RET_NO_STKRANK_ERR = 0x9000a;//没有股票走势
		static final int RET_NO_STKSORT = 0x9000b;//没有选择的排序
		/**
		 * Same cancel and connector hand-off as GetTestOrF10Listener.
		 */
		private DisconnectableConnection connector;
		private boolean isCanceled;
		
		@Override
		public synchronized void cancel() {
			isCanceled = true;
			if(connector != null){
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public synchronized void onConnectorCreated(DisconnectableConnection c) {
			connector = c;
			if(isCanceled){
				c.disconnect();
			}
		}

		@Override
		public synchronized void onResult(byte[] data) {
			Log.d("model", "add my stock respond:\n"+(data==null? "null":new String(data)));
			// A cancelled listener shows nothing and keeps currentNetListener unchanged.
			if(isCanceled){
				Log.w("net", "StockDetailActivity: program listener["+this+"] is canceled!");
			}else{
				// A parse exception leaves respond null, which is reported as a generic failure.
				M_AddMyStockRespond respond = null;
				try {
					respond = M_AddMyStockRespond.parse(XmlParser.getParser(data));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// The dialog is closed before any result message is shown.
				dismissLoadingDialog();
				if(respond == null){
					addRespondMessage = getString(R.string.stock_detail_add_fail);
					setHintDialog(DIALOG_addFail);
				}else{
					// Code 0 means success: a toast on the UI thread, then User.addMyStock with
					// the market as a string, so market 1 becomes "1".
					if(respond.retcode ==0){
						
						//提示添加成功
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								Toast.makeText(StockTestActivity.this, R.string.stock_detail_add_success, Toast.LENGTH_SHORT).show();
							}
						});
						
						
						//更新User
						User.addMyStock(private_model.stockCode, ""+private_model.market);
					}else{
						//提示返回码错误
						if(respond.retcode == RET_SYS_ERR){
							// Each known code picks its own message, and an unknown code falls
							// through to the generic text. The retry dialog then shows the chosen
							// message.
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_SYS_ERR);
						}else if(respond.retcode == RET_DB_ERR){
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_DB_ERR);
						}else if(respond.retcode == RET_PROTOCOL_ERR){
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_PROTOCOL_ERR);
						}else if(respond.retcode == RET_COUNT_MAX_LIMIT_ERR){
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_COUNT_MAX_LIMIT_ERR);
						}else if(respond.retcode == RET_STRING_LEN_LIMIT){
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_STRING_LEN_LIMIT);
						}else if(respond.retcode == RET_NOTFOUND){
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NOTFOUND);
						}else if(respond.retcode == RET_STOCK_OR_GRPUP_ERROR){
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_STOCK_OR_GRPUP_ERROR);
						}else if(respond.retcode == RET_STOCK_REPEATED){
							// The duplicate message starts with the code, for example "600000"
							// followed by the duplicate text.
							addRespondMessage = private_model.stockCode +
									getString(R.string.stock_detail_add_fail_RET_STOCK_REPEATED);
						}else if(respond.retcode == RET_DEFALUT_STOCK_ERR){
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_DEFALUT_STOCK_ERR);
						}else if(respond.retcode == RET_NO_STKRANK_ERR){
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NO_STKRANK_ERR);
						}else if(respond.retcode == RET_NO_STKSORT){
							addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NO_STKSORT);
						}else{
							addRespondMessage = getString(R.string.stock_detail_add_fail);
						}
						setHintDialog(DIALOG_addFail);
					}
				}
				// Cleared only on an accepted result, after the message is set.
				connector = null;
				currentNetListener = null;
			}
		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		@Override
		public void setTag(Object arg0) {}

		
		@Override
		public void setTransportUsedTime(long arg0) {	
		}
		
	}
	
	//请求返回信息
	private String addRespondMessage;
	
	/**
	 * The failure dialog reads addRespondMessage when it is built, and the activity keeps a built
	 * dialog for reuse. Both buttons therefore call removeDialog so the next failure builds a new
	 * dialog with the new message.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if(id == DIALOG_addFail){
			return new AlertDialog.Builder(this).setIcon(null).setMessage(addRespondMessage)
    					.setPositiveButton(R.string.login_to_server_dialog_btn_retry, new DialogInterface.OnClickListener(){
    								public void onClick(DialogInterface dialog, int whichButton) {
    									removeDialog(DIALOG_addFail);
    									
    									// Retry resubmits the same stock with the same flow as the
    									// menu item.
    									showLoadingDialog(private_model.stockName, getText(R.string.stock_detail_dialog_submitting));
    									addMyStock();
    								}
    					}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener(){
    								public void onClick(DialogInterface dialog, int whichButton) {
    									removeDialog(DIALOG_addFail);
    								}
    					}).create();
		}else{
			return super.onCreateDialog(id);
		}			
	}
	
	/**
	 * showDialog must run on the UI thread, and this is called from the network listener.
	 */
	private void setHintDialog(final int dialogId){
		runOnUiThread(
				new Runnable() {
					@Override
					public void run() {
						showDialog(dialogId);
					}
				}
		);
	}
}
