/*
 * Shows one security's quote screen. It reads the code, name and market strings from the launching
 * Intent, looks the security up in the app data cache, sends a batch of quote, history, order-book
 * and social requests, and writes the stored quote fields into price, order-book and turnover
 * views. The quote fields (latestPrice, prevClose, the five bid and ask levels and so on) are
 * shared state read by updateViews and by the K-line helpers, which fold the latest quote into
 * klineData by day, week or month according to the static chartType. A one-shot java.util.Timer
 * task posts message 1 to uiHandler; onResume and onPause cancel any pending task, and onDestroy
 * cancels the Timer itself. A nested adapter renders the positions list with follow buttons, and
 * ImageLoader change notifications redraw it through onDataChanged.
 */
package com.torsalio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseSecurityActivity;
import com.torsalio.bean.KLineItem;
import com.torsalio.bean.TradeParam;
import com.torsalio.bean.TradeRecord;
import com.torsalio.data.KLineData;
import com.torsalio.model.MinuteItem;
import com.torsalio.model.Model;
import com.torsalio.model.Position;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.net.request.QuoteUtil;
import com.torsalio.service.request.WeekHistoryRequester;
import com.torsalio.util.AccountStore;
import com.torsalio.util.ConfigManager;
import com.torsalio.util.Constants;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;
import com.torsalio.widget.KLineChart;
import com.torsalio.widget.ListViewNoScroll;
import com.torsalio.widget.MLineChart;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityStockInfo extends BaseSecurityActivity implements
		ImageLoader.DataChangeListener {

	static final String TAG = ActivityStockInfo.class.getSimpleName();
	/**
	 * Alias of this typed as BaseActivity, handed to navigators, request helpers and the loading
	 * dialog that take the base type.
	 */
	BaseActivity activity = this;

	ArrayList<TradeRecord> recordList = new ArrayList<TradeRecord>();
	/** 卖出 **/
	private Button sellButton;
	/** 买入 **/
	private Button buyButton;
	/** 加入/删除自选 **/
	TextView watchlistButton;

	/**
	 * Securities named by the account store's entries, loaded once in bindListeners; isInWatchlist
	 * scans it to choose the watchlist button label.
	 */
	ArrayList<Model.SecurityInfo> watchlist;
	/**
	 * Set by isInWatchlist to each entry it visits, so after a scan it holds the matching entry,
	 * or the last entry when none matches, and stays null for an empty list.
	 */
	private Model.SecurityInfo currentWatchItem;

	TextView tabView1;
	TextView tabView2;
	TextView tabView3;
	TextView tabView4;

	View noTradeRecordView;
	int pendingIndex;

	/**
	 * Account type copied into every TradeParam built here; nothing in this class changes it from
	 * 0.
	 */
	int accountType = 0;

	// 股票名称
	String stockName;
	// 股票代码
	String stockCode;
	// 股市类型
	String marketCode;

	/**
	 * Last trade date of the stock's market, read from the cache in initTradeDates; every K-line
	 * bar built here is stamped with it, and onTickUpdate compares incoming dates against it.
	 */
	private long lastDataDate;

	/**
	 * One Timer reused across refresh cycles: resetRefreshTimer creates it lazily, and onDestroy
	 * cancels it and sets it back to null.
	 */
	private Timer refreshTimer = null;
	private TimerTask refreshTask = null;
	private Handler uiHandler = null;
	/**
	 * When false, startRefreshTimer schedules nothing; it starts as true and is not changed in
	 * this class.
	 */
	private boolean refreshEnabled = true;
	private final int initMode = 0x01;

	private App appInstance = null;
	private Constants dataManager = null;
	private ConfigManager configManager = null;

	/**
	 * False only for the three fixed code/market pairs checked in initBottomBar; it is passed on
	 * to the minute chart.
	 */
	private boolean isTradable = true;
	/** 今日最新价 最高价 最低价 **/
	double latestPrice, highPrice, lowPrice;
	/** 今开 昨收 **/
	double openPrice, prevClose;
	/** 涨幅 **/
	private double changeRate;
	/** 成交量 成交额 **/
	double tradeVolume, tradeAmount;
	private double marketValue;
	private double dayAmplitude;
	/** 流通股本 **/
	private double circulatingShares;
	/** 五档卖价 **/
	double sell5Price, sell4Price, sell3Price, sell2Price, sell1Price;
	/** 五挡买价 **/
	double buy1Price, buy2Price, buy3Price, buy4Price, buy5Price;
	/** 五档卖量 **/
	double sell5Volume, sell4Volume, sell3Volume, sell2Volume, sell1Volume;
	/** 五档买量 **/
	double buy1Volume, buy2Volume, buy3Volume, buy4Volume, buy5Volume;
	private int lastQuoteTime;
	private int lastChartTime;

	private TextView latestPriceView;
	private TextView changeView;
	private TextView highPriceView;
	private TextView changePercentView;
	private TextView lowPriceView;
	private TextView openPriceView;
	private TextView prevClosePriceView;
	private TextView volumeView;
	private TextView amountView;
	private TextView turnoverRateView;
	private TextView sell1PriceView;
	private TextView sell1VolumeView;
	private TextView sell2PriceView;
	private TextView sell2VolumeView;
	private TextView sell3PriceView;
	private TextView sell3VolumeView;
	private TextView sell4PriceView;
	private TextView sell4VolumeView;
	private TextView sell5PriceView;
	private TextView sell5VolumeView;
	private TextView buy1PriceView;
	private TextView buy1VolumeView;
	private TextView buy2PriceView;
	private TextView buy2VolumeView;
	private TextView buy3PriceView;
	private TextView buy3VolumeView;
	private TextView buy4PriceView;
	private TextView buy4VolumeView;
	private TextView buy5PriceView;
	private TextView buy5VolumeView;

	TextView chartEmptyView; // 无图表数据提示

	private LinearLayout bottomBar;

	private KLineChart kLineChart;
	private MLineChart minuteLineChart;

	private TextView turnoverRateBottomView;
	LinearLayout chartContainer;

	/**
	 * Bars shown by the K-line chart; onTickUpdate, appendTick and replaceLastTick append to it or
	 * replace its final element.
	 */
	ArrayList<KLineItem> klineData = new ArrayList<KLineItem>();
	ArrayList<MinuteItem> minuteData = new ArrayList<MinuteItem>();
	/**
	 * Mirrors the market's last trade date; the arithmetic in initTradeDates rebuilds the same
	 * integer from its digits.
	 */
	int lastTradeDate = 0;

	/**
	 * Period passed to requestMinuteData on every reloadChartData; it stays 0 in this class.
	 */
	int periodIndex = 0;

	LoadingHelper dialogHelper;
	/** 0：分时 1：日线 2：周线 3：月线 **/
	public static int chartType = 100;
	/**
	 * Static, so every instance shares it; getView sets it to 1 for rows of type 1 or 3 and to 2
	 * for rows of type 2 or 4, so it holds the value from the last row bound.
	 */
	static int tradeType = -1;

	PullToRefreshScrollView pullRefreshView;

	ListViewNoScroll tradeRecordList;
	/**
	 * Rows rendered by TradeRecordAdapter; each index-based opener bounds-checks against this list
	 * before reading it.
	 */
	List<Position> positions = new ArrayList();
	TradeRecordAdapter tradeRecordAdapter = null;

	private ImageLoader stockDataClient = null;
	private final int historyCount = 15; // 下载历史数据的条数

	private int endDate; // 截止日期的日期
	/**
	 * -1 until initViews reads the logged-in user id; adapter rows whose user equals it get no
	 * follow button.
	 */
	int currentUserId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appInstance = (App) this.getApplication();
		dataManager = appInstance.getDataCache();
		// The handler must exist before any refresh timer task can post to it.
		initHandler();

		// initViews parses the Intent extras that each later step converts with Integer.parseInt;
		// a missing or non-numeric extra makes parseInt throw NumberFormatException here.
		initViews();
		// Needs appInstance and the parsed marketCode; fills lastDataDate, lastTradeDate, endDate
		// and circulatingShares.
		initTradeDates();
		// Views must be looked up before initBottomBar and bindListeners use them and before any
		// data is requested.
		findViews();
		initBottomBar();
		bindListeners();
		requestAllData();
		startDataLoad();

	}

	/**
	 * Reads the code, name and market strings from the Intent, sets the title, and sets the bottom
	 * title from the cached security entry. The cache must already hold an entry for this market
	 * and code, because its code field is read with no null check.
	 */
	public void initViews() {
		Intent inten = getIntent();
		stockCode = inten.getStringExtra("code");
		stockName = inten.getStringExtra("name");
		marketCode = inten.getStringExtra("market");
		this.setTitleText(stockName + "");
		int code = Integer.parseInt(stockCode);
		int market = Integer.parseInt(marketCode);
		Model.SecurityInfo securityInfo = (Model.SecurityInfo) dataManager
				.getSecurityData(new Constants.SecurityKey(market, code),
						Constants.DataType.TYPE_SECURITIES);

		this.setBottomTitle(securityInfo.code + "");
		// Kept for the adapter, which compares each row's user id with it.
		currentUserId = App.getInstance().getAccountStore().getUserInfo().getUserId();
	}

	/**
	 * Hides the buy/sell bar and clears isTradable for three hard-coded code/market pairs; every
	 * other pair shows the bar. The pairs are compared as parsed integers, so a code string such
	 * as 000001 matches the value 1.
	 */
	public void initBottomBar() {
		bottomBar = (LinearLayout) findViewById(R.id.layout_bottom);
		int code = Integer.parseInt(stockCode);
		int market = Integer.parseInt(marketCode);
		if ((code == 1 && market == 65545)
				|| (code == 399001 && market == 131081)
				|| (code == 399006 && market == 131081)) {
			bottomBar.setVisibility(View.GONE);
			isTradable = false;

		} else {
			isTradable = true;
			bottomBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Derives the date fields from the cached market info and the device clock, and reads the
	 * share count used for the turnover rate.
	 */
	public void initTradeDates() {
		Model.MarketInfo marketInfo = null;
		dataManager = appInstance.getDataCache();
		configManager = appInstance.getSoftConfig();

		marketInfo = dataManager
				.getMarketInfo(dataManager.getMarketId(Integer.parseInt(marketCode)));
		int curDate = marketInfo.lastTradeDate;
		lastDataDate = curDate;
		// Rebuilds curDate from its digit groups, so for non-negative input the result equals
		// curDate: 12345678 gives 12340000 + 5600 + 78 = 12345678.
		lastTradeDate = (curDate / 10000 * 10000) + ((curDate % 10000) / 100)
				* 100 + (curDate % 100);
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the +1.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		// Packs the date as year*10000 + month*100 + day, the same digit layout the market date
		// uses; requestWeekHistory sends it as the end date.
		endDate = year * 10000 + month * 100 + day;

		Constants.SecurityKey skey = new Constants.SecurityKey(
				Integer.parseInt(marketCode), Integer.parseInt(stockCode));
		Model.SecurityInfo securityInfo = (Model.SecurityInfo) dataManager.getSecurityData(
				skey, Constants.DataType.TYPE_SECURITIES);
		// Divisor for the turnover rate in updateViews; a zero value there gives the fixed 0.0%
		// text.
		circulatingShares = securityInfo.circulatingShares;

		SimpleDateFormat simpleTime = new SimpleDateFormat("yyyyMMdd");
		simpleTime.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Finds every view, creates the loading dialog helper and an ImageLoader whose change listener
	 * is this activity, and builds the trade record adapter.
	 */
	public void findViews() {
		dialogHelper = new LoadingHelper(activity);
		stockDataClient = new ImageLoader(this, this);
		pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_view);
		pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置只能下拉
		sellButton = (Button) findViewById(R.id.tv_sell);
		buyButton = (Button) findViewById(R.id.tv_buy);
		watchlistButton = (TextView) findViewById(R.id.tv_select);
		tabView1 = (TextView) findViewById(R.id.tv1);
		tabView2 = (TextView) findViewById(R.id.tv2);
		tabView3 = (TextView) findViewById(R.id.tv3);
		tabView4 = (TextView) findViewById(R.id.tv4);
		noTradeRecordView = findViewById(R.id.trade_record_no_data);

		latestPriceView = (TextView) findViewById(R.id.nowprice);
		changeView = (TextView) findViewById(R.id.zhangdie);

		highPriceView = (TextView) findViewById(R.id.TodayHigh);
		changePercentView = (TextView) findViewById(R.id.zhangfu);
		volumeView = (TextView) findViewById(R.id.chengjiaoliang);
		lowPriceView = (TextView) findViewById(R.id.TodayLow);
		openPriceView = (TextView) findViewById(R.id.jinkai);
		prevClosePriceView = (TextView) findViewById(R.id.zuoshou);

		amountView = (TextView) findViewById(R.id.chengjiaoe);
		turnoverRateView = (TextView) findViewById(R.id.huanshou);

		sell1PriceView = (TextView) findViewById(R.id.sell1price);
		sell2PriceView = (TextView) findViewById(R.id.sell2price);
		sell3PriceView = (TextView) findViewById(R.id.sell3price);
		sell4PriceView = (TextView) findViewById(R.id.sell4price);
		sell5PriceView = (TextView) findViewById(R.id.sell5price);
		buy1PriceView = (TextView) findViewById(R.id.buy1price);
		buy2PriceView = (TextView) findViewById(R.id.buy2price);
		buy3PriceView = (TextView) findViewById(R.id.buy3price);
		buy4PriceView = (TextView) findViewById(R.id.buy4price);
		buy5PriceView = (TextView) findViewById(R.id.buy5price);

		sell1VolumeView = (TextView) findViewById(R.id.sell1volume);
		sell2VolumeView = (TextView) findViewById(R.id.sell2volume);
		sell3VolumeView = (TextView) findViewById(R.id.sell3volume);
		sell4VolumeView = (TextView) findViewById(R.id.sell4volume);
		sell5VolumeView = (TextView) findViewById(R.id.sell5volume);
		buy1VolumeView = (TextView) findViewById(R.id.buy1volume);
		buy2VolumeView = (TextView) findViewById(R.id.buy2volume);
		buy3VolumeView = (TextView) findViewById(R.id.buy3volume);
		buy4VolumeView = (TextView) findViewById(R.id.buy4volume);
		buy5VolumeView = (TextView) findViewById(R.id.buy5volume);
		// Same id as turnoverRateView, so both fields point at one view, and updateViews writes
		// the same turnover text to it twice.
		turnoverRateBottomView = (TextView) findViewById(R.id.huanshou);

		chartContainer = (LinearLayout) findViewById(R.id.line_chart_layout);
		// chartTouchListener is a field initializer, so it is already set when this line runs.
		chartContainer.setOnTouchListener(chartTouchListener);
		tradeRecordList = (ListViewNoScroll) findViewById(R.id.trade_record_list_view);
		tradeRecordList.setFocusable(false);
		tradeRecordAdapter = new TradeRecordAdapter(this);
		chartEmptyView = (TextView) findViewById(R.id.chart_not_data_layout);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Each resume resets the static chart type to the minute chart, so reloadChartData then
		// requests today's minutes and onTickUpdate ignores ticks until another type is set.
		chartType = 0;
		// Only cancels a pending refresh task; nothing new is scheduled here.
		resetRefreshTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the pending refresh so no message reaches uiHandler while paused; the Timer
		// thread stays alive until onDestroy.
		resetRefreshTimer();
	}



	public void initHandler() {
		// Receives the what=1 message that RefreshTimerTask posts.
		uiHandler = new RefreshHandler(this);
	}

	/**
	 * Schedules one non-repeating refresh after the configured interval, so another refresh needs
	 * another call. resetRefreshTimer first makes sure a Timer exists and cancels the previous
	 * task, which keeps at most one task pending.
	 */
	public void startRefreshTimer() {
		if (refreshEnabled) {
			resetRefreshTimer();
			refreshTask = new RefreshTimerTask();
			refreshTimer.schedule(refreshTask, App.getInstance().getSoftConfig().getRefreshInterval());
		}
	}

	/**
	 * Creates the Timer on first use and cancels the current task. A cancelled TimerTask cannot be
	 * scheduled again, which is why startRefreshTimer always builds a new one. After onDestroy has
	 * cancelled and cleared the Timer, a call here creates a fresh one, because a cancelled Timer
	 * rejects new tasks with IllegalStateException.
	 */
	private void resetRefreshTimer() {
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}
		if (refreshTask != null) {
			refreshTask.cancel();
		}
	}

	private class RefreshTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only posts message 1 and leaves the UI
			// work to the handler's thread.
			Message.obtain(uiHandler, 1).sendToTarget();
		}
	}


	/**
	 * Loads the watchlist before the button label is chosen, because isInWatchlist reads the
	 * watchlist field.
	 */
	public void bindListeners() {
		buyButton.setOnClickListener(new BuyClickListener(this));
		sellButton.setOnClickListener(new SellClickListener(this));

		watchlist = loadWatchlist();

		if (isInWatchlist()) {
			watchlistButton.setText("-自选");
		} else {
			watchlistButton.setText("+自选");
		}
		watchlistButton.setOnClickListener(new WatchlistClickListener(this));

		tabView1.setOnClickListener(new Tab1ClickListener(this));
		tabView2.setOnClickListener(new Tab2ClickListener(this));
		tabView3.setOnClickListener(new Tab3ClickListener(this));
		tabView4.setOnClickListener(new Tab4ClickListener(this));

		pullRefreshView
				.setOnRefreshListener(new PullRefreshListener(this));

		tradeRecordList
				.setOnItemClickListener(new TradeRecordItemClickListener(this));

	}

	/**
	 * 判断在自选列表里是否已有当前的股票
	 */
	final boolean isInWatchlist() {
		// Linear scan that compares the parsed code and market with each entry's securityId and
		// market; an empty list returns false.
		boolean result = false;
		int listSize = watchlist.size();
		int code = Integer.parseInt(stockCode);
		int market = Integer.parseInt(marketCode);

		for (int n = 0; n < listSize; n++) {
			Model.SecurityInfo info = watchlist.get(n);
			// Assigned before the comparison, so the field ends as the matched entry or the last
			// one scanned.
			currentWatchItem = info;
			if (code == info.securityId && market == info.market) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * With isParent true, opens the home page of the user who owns the position at the given
	 * index, and an out-of-range index returns silently. With isParent false the lookup is skipped
	 * and user id 0 is passed.
	 */
	public void openUserProfile(int position, boolean isParent) {
		int userId = 0;
		if (isParent) {
			if (position < 0 || position >= positions.size()) {
				return;
			}
			userId = positions.get(position).getUserId();
		}
		AccountNavigator.openUserHome((Activity) activity, userId);
	}

	/**
	 * Looks up the position's security in the app cache and opens the trade screen for it with
	 * this activity's account type. An out-of-range index returns silently, and a missing security
	 * shows a message instead of navigating.
	 */
	public void openPositionTrade(int index, boolean isParent) {
		Position position = null;
		if (isParent) {
			if (index < 0 || index >= positions.size()) {
				return;
			}
			position = positions.get(index);
		}

		Model.SecurityInfo securityInfo = App.getInstance().getSecurityInfo(position.getMarketId(),
				position.getStockCode());
		if (securityInfo == null) {
			activity.showMessage("找不到基础数据");
			return;
		}

		TradeParam item = new TradeParam();
		item.setAccountType(accountType);
		AccountNavigator.openTrade(activity, securityInfo.name,
				String.valueOf(securityInfo.code), String.valueOf(securityInfo.market),
				item);
	}

	/**
	 * Sends request 5038 to the SNS service with an AccountCallback bound to this activity.
	 */
	public void requestAccountInfo() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS,
				5038, new AccountCallback(
				this));
	}

	/**
	 * Builds a TradeParam for this stock from the parsed Intent values and opens the order screen
	 * with the fixed arguments 2 and 0.
	 */
	public void openOrderPage() {
		TradeParam item = new TradeParam();
		item.setStockCode(Integer.parseInt(stockCode));
		item.setMarket(Integer.parseInt(marketCode));
		item.setAccountType(accountType);
		AccountNavigator.openOrder(activity, item, 2, 0);
	}

	/**
	 * Mode 0 builds a minute chart from minuteData, the current quote fields and isTradable; any
	 * other mode builds a K-line chart over klineData. Each call creates a new chart instance and
	 * appends it to chartContainer through addChartView.
	 */
	public void showChart(int chartMode) {
		if (chartMode == 0) {
			// A latest price of zero or below shows the no-data hint.
			if (latestPrice <= 0) {
				StringUtils.showView(chartEmptyView);
			} else {
				StringUtils.hideView(chartEmptyView);
			}
			minuteLineChart = new MLineChart(this);
			minuteData.size();
			minuteLineChart.setData(minuteData, latestPrice, highPrice,
					lowPrice, prevClose, isTradable);

		} else {
			kLineChart = new KLineChart(this);
			kLineChart.setDataList(klineData);
		}

		addChartView(chartMode);
	}

	private void addChartView(int mode) {
		if (mode == 0) {
			chartContainer.addView(minuteLineChart);
		} else {
			chartContainer.addView(kLineChart);
		}
	}

	/**
	 * Sets the colour by comparing value with prevClose after formatPrice rounds both to two
	 * decimals, so prices that differ only past the second decimal count as equal and show black.
	 * DecimalFormat rounds half-even by default. Example: with prevClose 10.00, a value of 10.004
	 * formats to 10.00 and shows black, while 10.01 gets the rise colour.
	 */
	private void setPriceText(TextView textView, double value) {

		if (Double.parseDouble(formatPrice(value)) > Double
				.parseDouble(formatPrice(prevClose))) {
			textView.setTextColor(this.getResources()
					.getColor(R.color.rise));
		} else if (Double.parseDouble(formatPrice(value)) == Double
				.parseDouble(formatPrice(prevClose))) {
			textView.setTextColor(this.getResources().getColor(R.color.text_black));
		} else {
			textView.setTextColor(this.getResources().getColor(R.color.fall));

		}
		textView.setText(formatPrice(value));
	}

	/**
	 * Applies the same rise, equal or fall colouring as setPriceText; values above 100,000,000 or
	 * above 10,000 are then scaled and always shown in black. Example: 250,000,000 shows 2.50亿,
	 * 35,000 shows 3.50万, and 9,800 keeps its colour and shows 9800.00. The thresholds are strict,
	 * so exactly 10,000 is shown unscaled.
	 */
	private void setAmountText(TextView textView, double value) {
		if (Double.parseDouble(formatPrice(value)) > Double
				.parseDouble(formatPrice(prevClose))) {
			textView.setTextColor(this.getResources()
					.getColor(R.color.rise));
		} else if (Double.parseDouble(formatPrice(value)) == Double
				.parseDouble(formatPrice(prevClose))) {
			textView.setTextColor(this.getResources().getColor(R.color.text_black));
		} else {
			textView.setTextColor(this.getResources().getColor(R.color.fall));

		}
		if (value > 100000000) {
			textView.setTextColor(this.getResources().getColor(
					R.color.text_black));
			textView.setText(formatPrice(value / 100000000) + "亿");
		} else if (value > 10000) {
			textView.setTextColor(this.getResources().getColor(
					R.color.text_black));
			textView.setText(formatPrice(value / 10000) + "万");
		} else {
			textView.setText(formatPrice(value));
		}
	}

	/**
	 * Always two decimals with at least one integer digit, so 0.5 gives 0.50; a new DecimalFormat
	 * is built on each call, so no formatter is shared between calls.
	 */
	public String formatPrice(double value) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(value);
	}

	/**************************************************************************************************
	 *
	 *
	 * 相关数据请求
	 *
	 *
	 **************************************************************************************************/

	public void requestFollowers() {
		// Sends request 5048 to the SNS service, answered through a FollowerCallback bound to this
		// activity.
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS,
				5048, new FollowerCallback(
				this));
	}

	/**
	 * Sends request 5010 to the SNS service through the activity alias, with a
	 * TradeRecordCallback.
	 */
	public void requestTradeRecords() {
		activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS,
				5010, new TradeRecordCallback(
				this));
	}

	/**
	 * Sends request 5050 to the SNS service with a HoldingsCallback.
	 */
	public void requestHoldings() {
		activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS,
				5050, new HoldingsCallback(
				this));
	}

	/**
	 * Sends the holdings, trade record, follower, quote and account requests in that order, each
	 * with its own callback object bound to this activity.
	 */
	public void requestAllData() {
		requestHoldings();
		requestTradeRecords();
		requestFollowers();
		requestQuotes();
		requestAccountInfo();
	}

	/**
	 * The snapshot goes through the listener variant with no request code; deal detail, history
	 * and order book carry the codes 204, 302 and 210.
	 */
	public void requestQuotes() {
		requestSnapshot();
		requestHistory();
		requestDealDetail();
		requestOrderBook();
	}

	/** 快照 **/
	public void requestSnapshot() {
		sendRequestWithListener(AppConfig.ServiceCode.SVC_SNAPSHOT,
				new SnapshotCallback(this));
	}

	public void requestOrderBook() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNAPSHOT, 210,
				new OrderBookCallback(this));
	}

	public void requestDealDetail() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNAPSHOT, 204,
				new DealDetailCallback(this));
	}

	/** 历史 **/
	public void requestHistory() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_HISTORYDATA, 302,
				new HistoryCallback(this));
	}

	/************************************************************************************************************
	 * 
	 * K线数据请求
	 * 
	 * 
	 ***********************************************************************************************************/

	public void startDataLoad() {

		// Cancels any pending timer task, requests the quote and today's minute line, then posts
		// DelayedRefreshTask to run 100 ms later on the main thread.
		resetRefreshTimer();
		QuoteUtil.requestQuote(activity, Integer.parseInt(stockCode),
				Integer.parseInt(marketCode));
		requestTodayMinutes();
		postDelayedRefresh();
	}

	/**
	 * Requests the quote and then the data for the current chart type: chartType 0 fetches today's
	 * minutes, and any other value n asks requestWeekHistory for type n-1 (1 gives 0, 2 gives 1, 3
	 * gives 2). requestMinuteData(periodIndex) is sent in every case.
	 */
	public void reloadChartData() {
		resetRefreshTimer();
		QuoteUtil.requestQuote(activity, Integer.parseInt(stockCode),
				Integer.parseInt(marketCode));
		if (chartType == 0) {
			requestTodayMinutes();
		} else {
			requestWeekHistory(chartType - 1);
		}
		requestMinuteData(periodIndex);
	}

	/**
	 * Only cancels the pending refresh and requests the quote again.
	 */
	public void refreshHistoryCache() {
		resetRefreshTimer();
		QuoteUtil.requestQuote(activity, Integer.parseInt(stockCode),
				Integer.parseInt(marketCode));
	}

	/**
	 * Same request as requestMinuteData apart from the final argument, 4 here and 0 there; both
	 * ask for historyCount (15) entries.
	 */
	public void requestKLineData(int period) {
		int code = Integer.parseInt(stockCode);
		int market = Integer.parseInt(marketCode);

		// Logs the parsed code and market, while the request itself converts the strings again
		// with Integer.valueOf.
		Logger.log(TAG, "stcokCode= " + code + ",stcokMarke=" + market);
		AttentionNavigator.requestHistory(activity, period, historyCount,
				2, 0, Integer.valueOf(stockCode),
				Integer.valueOf(marketCode), 4);
	}

	public void requestMinuteData(int period) {
		int code = Integer.parseInt(stockCode);
		int market = Integer.parseInt(marketCode);

		Logger.log(TAG, "stcokCode= " + code + ",stcokMarke=" + market);
		AttentionNavigator.requestHistory(activity, period, historyCount,
				2, 0, Integer.valueOf(stockCode),
				Integer.valueOf(marketCode), 0);
	}


	/**
	 * Encodes the clock as hour*100 + minute, so 14:05 becomes 1405. If today is later than the
	 * last trade date of market 65536, or is that date with a time before 930 (for example 915),
	 * 1500 is sent instead of the current time; otherwise the current time is sent.
	 */
	public void requestTodayMinutes() {
		Calendar calendar = Calendar.getInstance();
		int time_now = (calendar.get(Calendar.HOUR_OF_DAY) * 100)
				+ (calendar.get(Calendar.MINUTE));
		Model.MarketInfo marketInfo = dataManager
				.getMarketInfo(65536);
		int currentDate = calendar.get(Calendar.YEAR) * 10000
				+ (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
		int _time = time_now;
		// Compares the packed integers directly, which relies on lastTradeDate using the same
		// year*10000 + month*100 + day layout as currentDate.
		if (currentDate > marketInfo.lastTradeDate
				|| (currentDate == marketInfo.lastTradeDate && time_now < 930)) {
			_time = 1500;
		}
		QuoteUtil.requestMinuteLine(activity, Integer.parseInt(stockCode),
				Integer.parseInt(marketCode), _time);
	}

	public void requestWeekHistory(int type) {
		int code = Integer.parseInt(stockCode);
		int market = Integer.parseInt(marketCode);
		WeekHistoryRequester.request(activity, code, market, type, endDate);

	}

	/**
	 * Writes the quote fields into their views. It reads only fields, so it shows whatever values
	 * were last stored, which are zeros before any update.
	 */
	public void updateViews() {
		if (circulatingShares != 0) {
			// Turnover rate in percent: a tradeVolume of 50,000 over circulatingShares of
			// 1,000,000 times 100 gives 5, which NumberFormatter formats before the % suffix.
			double rate = tradeVolume / circulatingShares * 100d;
			turnoverRateBottomView.setText(NumberFormatter.format(rate) + "%");
		} else {
			turnoverRateBottomView.setText("0.0%");
		}

		// Order-book prices go through setAmountText, so a level above 10,000 would be scaled to 万
		// or 亿 and shown in black.
		setAmountText(buy1PriceView, buy1Price);
		setAmountText(buy2PriceView, buy2Price);
		setAmountText(buy3PriceView, buy3Price);
		setAmountText(buy4PriceView, buy4Price);
		setAmountText(buy5PriceView, buy5Price);
		setAmountText(sell1PriceView, sell1Price);
		setAmountText(sell2PriceView, sell2Price);
		setAmountText(sell3PriceView, sell3Price);
		setAmountText(sell4PriceView, sell4Price);
		setAmountText(sell5PriceView, sell5Price);

		// The int cast drops any fraction, so a volume of 1234.9 shows as 1234.
		buy1VolumeView.setText((int) buy1Volume + "");
		buy2VolumeView.setText((int) buy2Volume + "");
		buy3VolumeView.setText((int) buy3Volume + "");
		buy4VolumeView.setText((int) buy4Volume + "");
		buy5VolumeView.setText((int) buy5Volume + "");
		sell1VolumeView.setText((int) sell1Volume + "");
		sell2VolumeView.setText((int) sell2Volume + "");
		sell3VolumeView.setText((int) sell3Volume + "");
		sell4VolumeView.setText((int) sell4Volume + "");
		sell5VolumeView.setText((int) sell5Volume + "");

		setPriceText(highPriceView, highPrice);
		setPriceText(lowPriceView, lowPrice);
		setPriceText(openPriceView, openPrice);
		setPriceText(prevClosePriceView, prevClose);
		setAmountText(volumeView, tradeVolume);
		setAmountText(amountView, tradeAmount);

		turnoverRateView.setTextColor(this.getResources().getColor(
				R.color.text_black));
		if (circulatingShares != 0) {
			double rate = tradeVolume / circulatingShares * 100d;
			turnoverRateView.setText(NumberFormatter.format(rate) + "%");
		} else {
			turnoverRateView.setText("0.0%");
		}

		// The change and change-percent colours use the same two-decimal comparison as
		// setPriceText, but the equal case uses Color.BLACK.
		if (Double.parseDouble(formatPrice(latestPrice)) > Double
				.parseDouble(formatPrice(prevClose))) {
			changeView.setTextColor(this.getResources()
					.getColor(R.color.rise));
			changePercentView.setTextColor(this.getResources().getColor(
					R.color.rise));
		} else if (Double.parseDouble(formatPrice(latestPrice)) == Double
				.parseDouble(formatPrice(prevClose))) {
			changeView.setTextColor(Color.BLACK);
			changePercentView.setTextColor(Color.BLACK);
		} else {
			changeView.setTextColor(this.getResources().getColor(
					R.color.fall));
			changePercentView.setTextColor(this.getResources().getColor(
					R.color.fall));
		}

		// A zero latest price with a non-zero previous close shows the this_stock_stop string in
		// red, with zero change and zero percent.
		if (latestPrice == 0 && prevClose != 0) {
			latestPriceView.setText(getString(R.string.this_stock_stop));
			latestPriceView.setTextColor(this.getResources().getColor(
					R.color.red));

			changeView.setText("0.00");
			changeView.setTextColor(this.getResources().getColor(R.color.red));

			changePercentView.setText("0.00%");
			changePercentView.setTextColor(this.getResources().getColor(
					R.color.red));
		} else {
			setPriceText(latestPriceView, latestPrice);
			changeView.setText(formatPrice(latestPrice - prevClose));
			// Computed before the prevClose check; with prevClose 0 the double division gives
			// infinity or NaN rather than throwing, and only a dash is shown. Example: latest
			// 10.50 and prevClose 10.00 give a change of 0.50 and 5.00%.
			changeRate = (latestPrice - prevClose) / prevClose;
			if (prevClose == 0) {
				changePercentView.setText("-");
			} else {
				changePercentView.setText(formatPrice(changeRate * 100) + "%");
			}
		}
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_stock_info);
	}

	@Override
	protected void onDestroy() {
		// A cancelled Timer cannot accept new tasks, so the field is cleared; a later
		// resetRefreshTimer call would create a new one.
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Initialized along with the instance, before onCreate runs, so findViews can attach it.
	 */
	private View.OnTouchListener chartTouchListener = new ChartTouchListener(
			this);

	/**
	 * Binds each element of positions to a row inflated from R.layout.jiaoyijihui and reuses a
	 * TradeRecordViewHolder stored in the row's tag. Click listeners are rebuilt on every bind so
	 * they carry the current index.
	 */
	class TradeRecordAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		int[] actionTitleIds = { R.string.build_postion,
				R.string.remove_postion, R.string.add_postion,
				R.string.minus_postion };

		public TradeRecordAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return positions.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the boxed index, not the Position; callers read positions themselves.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The action type, 1 to 4, selects the title, the colours and the follow-button text;
			// position must be a valid index into positions.
			Position record = positions.get(position);
			int userId = record.getUserId();
			int máibài = record.getActionType();
			TradeRecordViewHolder tradeRecordViewHolder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.jiaoyijihui, null);
				tradeRecordViewHolder = new TradeRecordViewHolder();
				tradeRecordViewHolder.avatarView = (FaceImageView) convertView
						.findViewById(R.id.userIcon);
				tradeRecordViewHolder.userNameView = (TextView) convertView
						.findViewById(R.id.userName);
				tradeRecordViewHolder.userNameView.setEllipsize(TextUtils.TruncateAt
						.valueOf("END"));
				tradeRecordViewHolder.userNameView.setSingleLine(true);
				tradeRecordViewHolder.monthRateView = (TextView) convertView
						.findViewById(R.id.monthRate);
				tradeRecordViewHolder.winRateView = (TextView) convertView
						.findViewById(R.id.winRate);
				tradeRecordViewHolder.actionTypeView = (TextView) convertView
						.findViewById(R.id.action_type_text);
				tradeRecordViewHolder.securityNameView = (TextView) convertView
						.findViewById(R.id.securityName);
				tradeRecordViewHolder.buyPriceView = (TextView) convertView
						.findViewById(R.id.buyPrice);
				tradeRecordViewHolder.buyTimeView = (TextView) convertView
						.findViewById(R.id.buyTime);
				tradeRecordViewHolder.timeView = (TextView) convertView
						.findViewById(R.id.text_view_time);
				tradeRecordViewHolder.verifyTextView = (TextView) convertView
						.findViewById(R.id.tv_tougu_renzheng);
				tradeRecordViewHolder.positionView = (TextView) convertView
						.findViewById(R.id.tv_cangwei);
				tradeRecordViewHolder.verifyIconView = (ImageView) convertView
						.findViewById(R.id.icon_tougu_renzheng);

				TextView userName = (TextView) convertView.findViewById(R.id.userName);
				TextView securityName = (TextView) convertView.findViewById(R.id.securityName);
				tradeRecordViewHolder.followBuyButton = (Button) convertView.findViewById(R.id.followBuy);

				tradeRecordViewHolder.avatarView.setFaceLoader(stockDataClient);
				AvatarClickListener l = new AvatarClickListener(this, position);
				tradeRecordViewHolder.avatarView.setOnClickListener(l);
				userName.setOnClickListener(l);
				securityName.setOnClickListener(new SecurityNameClickListener(this, position));
				StringUtils.hideView(tradeRecordViewHolder.timeView);
				// Action code handed to FollowBuyClickListener: 2 for action types 2 and 4, 0 for
				// the current user's other rows, and 1 for everyone else.
				int action = 0;
				if (máibài == 2 || máibài == 4) {
					tradeRecordViewHolder.followBuyButton.setText("跟卖");
					tradeRecordViewHolder.followBuyButton.setVisibility(View.GONE);
					action = 2;
					tradeRecordViewHolder.followBuyButton.setBackgroundResource(R.drawable.btn_follow_buy_style);
				} else if (userId == currentUserId) {
					tradeRecordViewHolder.followBuyButton
							.setVisibility(View.GONE);

				} else {
					action = 1;
					tradeRecordViewHolder.followBuyButton
							.setVisibility(View.VISIBLE);
					tradeRecordViewHolder.followBuyButton.setText("跟买");
					tradeRecordViewHolder.followBuyButton
							.setTextColor(getResources().getColor(R.color.red));
					tradeRecordViewHolder.followBuyButton
							.setBackgroundResource(R.drawable.btn_white_red_style);
				}

				FollowBuyClickListener followBuyClickListener = new FollowBuyClickListener(
						this, position, action);
				tradeRecordViewHolder.followBuyButton
						.setOnClickListener(followBuyClickListener);
				// The hidden time view and the follow button style are set only when a row view is
				// first inflated. Recycled views reuse the holder that is stored in the tag here and
				// get their listeners bound again for the current position.
				convertView.setTag(tradeRecordViewHolder);

			} else {
				tradeRecordViewHolder = (TradeRecordViewHolder) convertView
						.getTag();
				AvatarClickListener l = new AvatarClickListener(this, position);
				tradeRecordViewHolder.avatarView.setOnClickListener(l);
				tradeRecordViewHolder.userNameView.setOnClickListener(l);
				tradeRecordViewHolder.securityNameView.setOnClickListener(new SecurityNameClickListener(this, position));
				// Same rule as the inflation branch written as one expression, so a recycled row
				// gets the code for its new record.
				int action = (máibài == 2 || máibài == 4) ? 2 : (userId == currentUserId ? 0 : 1);
				tradeRecordViewHolder.followBuyButton
						.setOnClickListener(new FollowBuyClickListener(this, position, action));
			}
			tradeRecordViewHolder.avatarView.setFacePath(record.getFacePath()); // 设置头像

			tradeRecordViewHolder.userNameView.setText(record.getUserName()); // 用户名

			tradeRecordViewHolder.positionView.setText(NumberFormatter
					.format(record.getPositionRatio() * 100) + "%"); // 仓位

			if (record != null) {
				Model.SecurityInfo securityInfo = App.getInstance().getSecurityInfo(
						record.getMarketId(), record.getStockCode());
				if (securityInfo != null) {
					tradeRecordViewHolder.securityNameView.setText(securityInfo.name
							+ "(" + securityInfo.code + ")");
				}
			}

			// 胜率
			if (record.getWinRate() >= 0) {
				tradeRecordViewHolder.winRateView.setTextColor(ActivityStockInfo.this
						.getResources().getColor(R.color.red));
			} else {
				tradeRecordViewHolder.winRateView.setTextColor(ActivityStockInfo.this
						.getResources().getColor(R.color.fall));
			}

			// A verify flag equal to the string "0" shows the icon; any other value hides it.
			if (record.getVerifyFlag().equals("0")) {
				StringUtils.showView(tradeRecordViewHolder.verifyIconView);
			} else {
				StringUtils.hideView(tradeRecordViewHolder.verifyIconView);
			}
			tradeRecordViewHolder.winRateView.setText(NumberFormatter.format(record
					.getWinRate() * 100) + "%");
			// 月涨幅
			if (record.getMonthRate() >= 0) {
				tradeRecordViewHolder.monthRateView.setTextColor(ActivityStockInfo.this
						.getResources().getColor(R.color.red));
			} else {
				tradeRecordViewHolder.monthRateView.setTextColor(ActivityStockInfo.this
						.getResources().getColor(R.color.fall));
			}
			tradeRecordViewHolder.monthRateView.setText(NumberFormatter.format(record
					.getMonthRate() * 100) + "%");

			// 成交价格
			tradeRecordViewHolder.buyPriceView.setText(NumberFormatter.format(record
					.getPrice()));

			// 交易时间
			tradeRecordViewHolder.buyTimeView.setText(StringUtils.formatTime(record
					.getTradeTime()) + "");
			// Types 1 to 4 pick their title at index type-1, so type 3 gives add_postion; other
			// types leave the earlier text, which on a recycled row belongs to a previous record.
			if (máibài > 0 && máibài <= actionTitleIds.length) {
				String actionTitle = ActivityStockInfo.this.activity
						.getString(actionTitleIds[máibài - 1]);
				tradeRecordViewHolder.actionTypeView.setText(actionTitle);
			}

			int actionUser = record.getUserId();
			long time = record.getTradeTime();

			String timeText = "";
			// Sets the final follow-button state for types 1 to 4, overriding what the inflation
			// branch chose; for other types the button keeps its earlier state.
			if (máibài == 1 || máibài == 3) {
				tradeType = 1;
				timeText = getString(R.string.buy_time);
				tradeRecordViewHolder.followBuyButton
						.setBackgroundResource(R.drawable.btn_white_red_style);
				if (actionUser != currentUserId) {
					tradeRecordViewHolder.followBuyButton.setVisibility(View.VISIBLE);
					tradeRecordViewHolder.followBuyButton.setText("跟买");
				} else {
					tradeRecordViewHolder.followBuyButton.setVisibility(View.GONE);
				}
			} else if (máibài == 2 || máibài == 4) {
				tradeType = 2;
				timeText = getString(R.string.sell_time);
				tradeRecordViewHolder.followBuyButton
						.setBackgroundResource(R.drawable.btn_follow_buy_style);
				if (actionUser != currentUserId) {
					tradeRecordViewHolder.followBuyButton.setVisibility(View.VISIBLE);
					tradeRecordViewHolder.followBuyButton.setText("跟卖");
				} else {
					tradeRecordViewHolder.followBuyButton.setVisibility(View.GONE);
				}
			}

			// Chooses the action label's background by type; types outside 1 to 4 keep the current
			// background.
			switch (máibài) {
				case 1:
					tradeRecordViewHolder.actionTypeView
							.setBackgroundResource(R.drawable.circular_all_red_red);
					break;
				case 2:
					tradeRecordViewHolder.actionTypeView
							.setBackgroundResource(R.drawable.circular_all_grey_lucency);
					break;
				case 3:
					tradeRecordViewHolder.actionTypeView
							.setBackgroundResource(R.drawable.circular_all_yellow_true_state);
					break;
				case 4:
					tradeRecordViewHolder.actionTypeView
							.setBackgroundResource(R.drawable.circular_blue);
					break;
				default:
					break;
			}

			// Replaces the text set earlier from getTradeTime and adds the buy or sell label in
			// front; the label is empty for types outside 1 to 4.
			tradeRecordViewHolder.buyTimeView.setText(timeText + " "
					+ StringUtils.formatTime(time));

			return convertView;
		}

	}

	@Override
	public void onDataChanged() {
		// Called through ImageLoader.DataChangeListener; it redraws every row of the adapter.
		tradeRecordAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a new list by looking up each account store entry's securityKey in the cache; entries
	 * with no cached data are skipped, and a null entry list gives an empty list.
	 */
	final ArrayList<Model.SecurityInfo> loadWatchlist() {
		// 自选股列表
		ArrayList<Model.SecurityInfo> watchlist = new ArrayList<Model.SecurityInfo>();
		ArrayList<AccountStore.AccountEntry> entryList = App.getInstance()
				.getAccountStore().getAccounts();
		if (entryList != null) {
			for (int n = 0; n < entryList.size(); n++) {
				Model.SecurityInfo item = (Model.SecurityInfo) dataManager.getSecurityData(
						entryList.get(n).securityKey,
						Constants.DataType.TYPE_SECURITIES);
				if (item != null) {
					watchlist.add(item);
				}
			}
		}
		return watchlist;
	}

	/**
	 * Passes the user id, position id and action type of the position at index to the detail
	 * screen; an out-of-range index does nothing.
	 */
	public void openPositionDetail(int index) {
		if (index < 0 || index >= positions.size()) {
			return;
		}
		int userId = positions.get(index).getUserId();
		int positionId = positions.get(index).getPositionId();
		int actionType = positions.get(index).getActionType();
		AccountNavigator.openPositionDetail(activity, userId, positionId, actionType);
	}

	/**
	 * Bound to the main looper, so posted tasks run on the UI thread whatever thread posts them.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());

	public void postDelayedRefresh() {
		mainHandler.postDelayed(new DelayedRefreshTask(this), 100);
	}

	/**
	 * Folds the current quote fields into the last K-line bar for the active chart type; chartType
	 * 0, or any value other than 1 to 3, changes nothing. Daily drops the last bar when its date
	 * equals lastDataDate, then appends a bar built from the quote. Weekly and monthly replace the
	 * last bar when kLineData's date falls in the same week or month as lastDataDate and append
	 * one otherwise; a replacement bar opens at kLineData's open price.
	 */
	public void onTickUpdate(KLineData kLineData) {
		long updateDate = kLineData.getDate();
		double newPrice = kLineData.getOpen();
		// Week numbers come from StringUtils.getWeekOfYear, and only those numbers are compared.
		int updateIntDate = StringUtils.getWeekOfYear(updateDate);
		int lastIntDate = StringUtils.getWeekOfYear(lastDataDate);
		if (chartType == 1) { // 日K
			// The emptiness check guards lastTick, which throws on an empty list.
			if (!klineData.isEmpty() && lastTick(klineData).getDate() == lastDataDate) {
				klineData.remove(klineData.size() - 1);
			}
			appendTick();
		} else if (chartType == 2) { // 周K

			if (updateIntDate == lastIntDate) {
				replaceLastTick(newPrice);
			} else {
				appendTick();
			}
		} else if (chartType == 3) { // 月K
			if (isSameMonth(lastDataDate, updateDate)) {
				replaceLastTick(newPrice);
			} else {
				appendTick();
			}
		}
	}

	/**
	 * Returns the data of the final item; on an empty list get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	public static KLineData lastTick(ArrayList<KLineItem> klineData) {
		KLineData result = new KLineData();
		int position = klineData.size() - 1;
		result = klineData.get(position).getData();
		return result;
	}

	/**
	 * Returns the larger argument, or dd2 on a tie; if either argument is NaN the comparison is
	 * false and dd2 is returned.
	 */
	public static double maxValue(double dd1, double dd2) {
		if (dd1 > dd2) {
			return dd1;
		} else {
			return dd2;
		}
	}

	/**
	 * Same logic as maxValue.
	 */
	public static double maxPriceValue(double dd1, double dd2) {
		if (dd1 > dd2) {
			return dd1;
		} else {
			return dd2;
		}
	}

	/**
	 * Appends a bar stamped with lastDataDate whose open, high, low, close, volume and amount come
	 * from the current quote fields; no check is made, so its date may repeat an existing bar's
	 * date.
	 */
	public void appendTick() {
		KLineItem nKLineItem = new KLineItem();
		KLineData nKLineData = new KLineData();
		nKLineData.setDate(lastDataDate);
		nKLineData.setOpen(openPrice);
		nKLineData.setHigh(highPrice);
		nKLineData.setLow(lowPrice);
		nKLineData.setClose(latestPrice);
		nKLineData.setVolume(tradeVolume);
		nKLineData.setAmount(tradeAmount);
		nKLineItem.setData(nKLineData);
		klineData.add(nKLineItem);
	}

	/**
	 * Like appendTick, but the open comes from the argument instead of openPrice.
	 */
	public void appendTickAt(double dd3) {
		KLineItem nKLineItem = new KLineItem();
		KLineData nKLineData = new KLineData();
		nKLineData.setDate(lastDataDate);
		double lastPrevClose = dd3;
		nKLineData.setOpen(lastPrevClose);
		nKLineData.setHigh(highPrice);
		nKLineData.setLow(lowPrice);
		nKLineData.setClose(latestPrice);
		nKLineData.setVolume(tradeVolume);
		nKLineData.setAmount(tradeAmount);
		nKLineItem.setData(nKLineData);
		klineData.add(nKLineItem);
	}

	/**
	 * Widens the last bar's range with the quote's high and low, then replaces that bar with one
	 * that opens at dd1 and closes at latestPrice. Example: an old high of 10.50 and low of 9.80
	 * with highPrice 10.20 and lowPrice 9.60 give high 10.50 and low 9.60. The list must not be
	 * empty, and volume and amount are taken from the quote as they are.
	 */
	public void replaceLastTick(double dd1) {
		int totalSize = klineData.size();
		KLineData tempLastTick = klineData.get(totalSize - 1).getData();
		double dd1Max = tempLastTick.getHigh();
		double dd2Max = tempLastTick.getLow();
		double ddMax = maxValue(dd1Max, highPrice);
		double priceMax = Math.min(dd2Max, lowPrice);
		klineData.remove(totalSize - 1);

		KLineItem nKLineItem = new KLineItem();
		KLineData nKLineData = new KLineData();
		nKLineData.setDate(lastDataDate);
		nKLineData.setOpen(dd1);
		nKLineData.setHigh(ddMax);
		nKLineData.setLow(priceMax);
		nKLineData.setClose(latestPrice);
		nKLineData.setVolume(tradeVolume);
		nKLineData.setAmount(tradeAmount);
		nKLineItem.setData(nKLineData);
		klineData.add(nKLineItem);
	}

	/**
	 * Compares characters 4 and 5 of each value's decimal string, which are the month digits in a
	 * year*10000 + month*100 + day layout; a value with fewer than six digits makes substring
	 * throw.
	 */
	public static boolean isSameMonth(long lastData, long valuateData) {
		String lastDataStr = String.valueOf(lastData);
		String valuateDataStr = String.valueOf(valuateData);

		if ((Integer.parseInt(lastDataStr.substring(4, 6))) == (Integer
				.parseInt(valuateDataStr.substring(4, 6)))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Holds a row's child views so that recycled rows skip the findViewById lookups.
	 */
	public final class TradeRecordViewHolder {
		FaceImageView avatarView;
		TextView userNameView;
		TextView monthRateView;
		TextView winRateView;
		TextView actionTypeView;
		TextView securityNameView;
		TextView buyPriceView;
		TextView buyTimeView;
		Button followBuyButton;
		TextView timeView;
		TextView verifyTextView;
		TextView positionView;
		ImageView verifyIconView;
		TextView extraView;
	}

}
