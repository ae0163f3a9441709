/*
 * Shows a market price list in a MarketListView filled from the static MarketActivity.dapanHQList,
 * and refetches it every six seconds while the screen is in front. onResume starts a Timer whose
 * task calls refresh, which sends the request on a new thread. The response callback parses the
 * data into MarketModel objects while holding a lock on the parser, replaces the shared static
 * list, then posts message 1 so that fillListView redraws on the main thread. onStop cancels the
 * timer, and tapping a row hands that row's MarketModel to TimeUtil.
 */
package com.belvolor.stock.activity.market.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.URLUtils;
import com.belvolor.stock.activity.custom.view.MarketListView;
import com.belvolor.stock.activity.custom.view.layout.BaseRelativeLayout;
import com.belvolor.stock.activity.data.MarketDataFlowParser;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.tag.HolderTag;
import com.belvolor.stock.activity.net.NetRequestImpl;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.listener.DefaultNetListener;
import com.belvolor.stock.activity.net.proxy.NetRequestImplProxy;
import com.belvolor.stock.activity.net.template.INetCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the layout's click listener so row taps on the list reach OnContentItemClickListener.
 */
public class DaPanHQActivity extends BaseActivity implements BaseRelativeLayout.OnClickListener {
	MarketListView mDaPanHqListView;
	MarketDataFlowParser marketDataFlowParser = MarketDataFlowParser
			.newInstance();
	TimeUtil timeUtil;
	/**
	 * Static, so it is shared by every instance; onResume cancels whatever timer is stored here
	 * before replacing it.
	 */
	public static Timer timer;
	/**
	 * Worker threads reach the UI only through this handler: they send message 1, and only what ==
	 * 1 triggers a redraw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				fillListView();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_dapan_hq);
		initUI();
		// Shows whatever list MarketActivity already holds, so the screen is filled before the
		// first network refresh returns.
		fillListView();
		timeUtil = new TimeUtil(this);
	}

	private void initUI() {
		findViews();
		setLeftTitle(this.getIntent().getStringExtra("secondLevelName"));
		mDaPanHqListView = (MarketListView) findViewById(R.id.market_dapan_hq_view);
		mDaPanHqListView.setOnClickListener(this);
	}

	private void fillListView() {
		mDaPanHqListView.setModel(MarketActivity.dapanHQList, 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 把原来的定时任务杀死
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);
		// The first run is at new Date(), which means immediately, then again every 6 * 1000 =
		// 6000 ms after each run (fixed delay); Timer(true) runs on a daemon thread.
		timer.schedule(new TimerTask() {
			public void run() {
				refresh();
			}
		}, new Date(), 6 * 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled Timer cannot take new tasks, which is why onResume always builds a fresh one
		// instead of reusing this one.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.refresh_back, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		if (R.id.detail_refresh_data == menuId) {
			// The dialog opened here is dismissed in refresh's finally block on the worker thread;
			// any other menu item closes the screen.
			getDownloadingDlg().show();
			refresh();
		} else {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The lock only covers starting the thread, so refreshes from the timer and from the menu can
	 * still overlap; the parser lock below keeps their parsing apart.
	 */
	private synchronized void refresh() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new NetRequestImplProxy(NetRequestImpl.newInstance())
							.requestGetRequest(
									URLUtils.generatorMarketPricesURL(getUser_2()
											.getUid(), getUser_2()
											.getUserToken()),
									new DefaultNetListener(
											DaPanHQActivity.this,
											new INetCallBack() {
												@Override
												public Object doInNetWorkResult(
														NetResponse nr) {
													// Holding the parser lock keeps the static
													// MarketModel name tables, the parser's loaded data
													// and the list assignment together when two
													// responses arrive at once.
													synchronized (marketDataFlowParser) {
													// Parsing reads static MarketModel method-name
													// tables, so they are set again on every response,
													// before load and parse.
													MarketModel.marketListReadMethodNames = new String[] {
															"getMarketID",
															"getStockName",
															"getNewPrice",
															"getRose",
															"getUpsDowns",
															"getOpeningPrice",
															"getMostPrice",
															"getLowestPrice",
															"getInHand",
															"getAmountMoney",
															"getRiseNumber",
															"getPlateNumber",
															"getDownNumber",
															"getStockCode" };
													MarketModel.marketListWriteMethodNames = new String[] {
															"setMarketID",
															"setStockName",
															"setNewPrice",
															"setRose",
															"setUpsDowns",
															"setOpeningPrice",
															"setMostPrice",
															"setLowestPrice",
															"setInHand",
															"setAmountMoney",
															"setRiseNumber",
															"setPlateNumber",
															"setDownNumber",
															"setStockCode" };
													MarketModel
															.setReadMethodNames(MarketModel
																	.getMarketPricesReadMethodNames());
													MarketModel
															.setWriteMethodNames(MarketModel
																	.getMarketPricesWriteMethodNames());
													marketDataFlowParser
															.load(nr.getData());
													ArrayList<MarketModel> marketList = marketDataFlowParser
															.parserMarketPricesListDataFlow();
													// Replaces the static list that fillListView reads;
													// the message below is sent after the lock is
													// released.
													MarketActivity.dapanHQList = marketList;
													}
													handler.sendEmptyMessage(1);
													return nr;
												}
											}), DaPanHQActivity.this);
				} catch (Exception e) {
					showExceptionToast(e);
				} finally {
					// Runs after every refresh, including timer refreshes where the dialog was
					// never shown.
					getDownloadingDlg().dismiss();
				}
			}
		}).start();
	}

	public void OnTitleClickListener(View v) {
	}

	@Override
	public void OnContentItemClickListener(View v) {
		// Assumes every row view carries a HolderTag; any other tag type makes the cast throw.
		HolderTag holderTag = (HolderTag) v.getTag();
		MarketModel market = holderTag.getMarket();
		timeUtil.getTime(market);
	}

	public Timer getTimer() {
		return timer;
	}
}
