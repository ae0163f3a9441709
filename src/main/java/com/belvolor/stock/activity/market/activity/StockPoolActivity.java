/*
 * Shows one of two stock pools in a single MarketListView, chosen by two tab buttons: type 1 and
 * type 2, both held in currentType. onClick rebuilds the layout, picks the matching request XML
 * and calls refreshData. refreshData fetches, parses and enriches the list on a worker thread,
 * then posts the list and its getter/setter name arrays to the handler. The handler installs those
 * names as MarketModel statics and binds the list with view type 13 or 14. Opening pool 2 first
 * checks the user's product codes and may replace the list with a purchase prompt. Configuration
 * changes rebind the current model at the new screen width.
 */
package com.belvolor.stock.activity.market.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.SysUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.custom.view.MarketListView;
import com.belvolor.stock.activity.custom.view.layout.BaseRelativeLayout;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.tag.HolderTag;
import com.belvolor.stock.activity.market.service.impl.ChStockServiceImpl;
import com.belvolor.stock.activity.user.service.impl.UserServiceImpl;

import java.util.ArrayList;
import java.util.Map;

public class StockPoolActivity extends BaseActivity implements
		BaseRelativeLayout.OnClickListener {

	private MarketListView marketListView;
	private Button goldStockPool;
	private Button searchStockPool;
	private String requestXml = null;
	private int screenWidth = 0;

	/**
	 * Cached copy of what the list view reports through getModel, read back under the keys
	 * "myMarketListView" and "myTypeId".
	 */
	private ArrayList<MarketModel> changeMarketList = null;
	private int changeTypeId = 0;
	private int currentType;// 1: gold stock pool; 2: search stock pool
	/**
	 * Re-read each time the model is cached, so after rotation the new pixel width is passed to
	 * the list view.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public void getCurrentView() {
		Map<String, Object> map = marketListView.getModel();
		changeMarketList = (ArrayList<MarketModel>) map.get("myMarketListView");
		changeTypeId = (Integer) map.get("myTypeId");
		screenWidth = getScreenWidth();
	}

	/**
	 * Unlike getCurrentView, this also pushes the fresh width and rebinds, skipping the rebind
	 * when the cached list is null.
	 */
	public void setCurrentView() {
		Map<String, Object> config = marketListView.getModel();
		changeMarketList = (ArrayList<MarketModel>) config.get("myMarketListView");
		changeTypeId = (Integer) config.get("myTypeId");
		screenWidth = getScreenWidth();
		marketListView.setScreenWidth(screenWidth);
		if (changeMarketList != null) {
			marketListView.setModel(changeMarketList,changeTypeId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_data_stock_pool);
		screenWidth = getScreenWidth();
		initUI();
		ArrayList<MarketModel> marketModelList = getIntent().getExtras()
				.getParcelableArrayList("stockPoolList");
		if (marketModelList != null && marketModelList.size() > 0) {
			marketListView.setScreenWidth(screenWidth);
			// Type 13 is the value the handler uses for pool 1, which matches currentType = 1 set
			// below.
			marketListView.setModel(marketModelList, 13);
			getCurrentView();
		}
		// The default request is the pool 1 request, so a menu refresh before any tab tap
		// refetches that pool.
		requestXml = CreateRequestStrUtil
				.createHqRequestStr(
						user.getUserToken(),
						"http://quotes.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/doctordata.xml",
						user.getUid());
		currentType = 1;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebinding happens before super so the list is redrawn with the width read for the new
		// configuration.
		setCurrentView();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only currentType and role are checked here, not the product codes, so returning to pool
		// 2 shows the prompt again for any role other than "3".
		if (2 == currentType && !"3".equals(user.getRole())) {
			toPurchaseUI();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int viewId = view.getId();

		// Every click re-inflates the layout, which clears any purchase prompt; initUI must then
		// re-find and re-wire the new views.
		setContentView(R.layout.win_data_stock_pool);
		initUI();
		// The tapped tab gets tab_r_hover and the other gets btn_tab_two_selected. Any click that
		// is not on pool 1, such as the purchase image, highlights the pool 2 tab.
		goldStockPool.setBackgroundResource(R.id.gold_stock_pool == viewId ? R.drawable.tab_r_hover
				: R.drawable.btn_tab_two_selected);
		searchStockPool.setBackgroundResource(R.id.search_stock_pool != viewId ? R.drawable.btn_tab_two_selected
				: R.drawable.tab_r_hover);

		if (R.id.gold_stock_pool == viewId) {
			requestXml = CreateRequestStrUtil
					.createHqRequestStr(
							user.getUserToken(),
							"http://quotes.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/doctordata.xml",
							user.getUid());
			currentType = 1;
		} else if (R.id.user_purchase == viewId) {
			UserServiceImpl userService = new UserServiceImpl(StockPoolActivity.this);
			userService.getProductPurchase("http://shop.example/smp/self/productinfo.do","用户购买","stockPool");
			// Returns before refreshData, so currentType and requestXml keep their previous
			// values.
			return;
		} else {
			// Set before the purchase check, so onResume treats pool 2 as active even when the
			// prompt is shown.
			currentType = 2;
			boolean hasPurchased = StringUtils.hasPurchased(user.getProductCodes(),"3010");
			if (!hasPurchased) {
				toPurchaseUI();
				return;
			}

			requestXml = CreateRequestStrUtil
					.createHqRequestStr(
							user.getUserToken(),
							"http://quotes.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/CodeList.xml",
							user.getUid());
		}
		refreshData(requestXml, currentType);
		// Runs right after the worker starts, before its message arrives, so it caches whatever
		// model the list view holds at this moment.
		getCurrentView();
	}

	/**
	 * Replaces the stock list with the purchase prompt.
	 */
	private void toPurchaseUI() {

		final LinearLayout marketListLayout = (LinearLayout) findViewById(R.id.market_list_layout);
		View purchaseLayout = layoutInflater.inflate(R.layout.pre_user_purchase, null);
		// The list is removed so the prompt fills market_list_layout; the purchase image's click
		// comes back through onClick.
		marketListLayout.removeAllViews();
		marketListLayout.addView(purchaseLayout);
		ImageView userPurchase = (ImageView) marketListLayout.findViewById(R.id.user_purchase);
		userPurchase.setOnClickListener(this);
		TextView noSimAlertTxt = (TextView) marketListLayout
				.findViewById(R.id.noSimAlertInfo);
		// Without a ready SIM, the notice is shown and the purchase image is disabled.
		if (!SysUtil.isSimStandBy(this)) {
			noSimAlertTxt.setVisibility(View.VISIBLE);
			userPurchase.setEnabled(false);
		}
	}

	private void initUI() {
		// Looks the views up in the current content view, so it has to run again after each
		// setContentView.
		marketListView = (MarketListView)findViewById(R.id.chs_market_list_view);
		marketListView.setOnClickListener(this);
		goldStockPool = (Button) findViewById(R.id.gold_stock_pool);
		searchStockPool = (Button) findViewById(R.id.search_stock_pool);
		goldStockPool.setOnClickListener(this);
		searchStockPool.setOnClickListener(this);

		findViews();
		String firstLevelTitle = getIntent().getStringExtra("titleName");
		setLeftTitle(firstLevelTitle);
	}

	private android.os.Handler handler = new android.os.Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.obj must be Object[] {list, readNames, writeNames}. Both static pairs are set
			// before setModel, so the list view reads with the new column names.
			Object[] result = (Object[]) msg.obj;
			ArrayList<MarketModel> list = (ArrayList<MarketModel>) result[0];
			MarketModel.marketListReadMethodNames = (String[]) result[1];
			MarketModel.marketListWriteMethodNames = (String[]) result[2];
			MarketModel.writeMethodNames = MarketModel.marketListWriteMethodNames;
			MarketModel.readMethodNames = MarketModel.marketListReadMethodNames;
			marketListView.setScreenWidth(screenWidth);
			// Reads currentType when the message arrives, not the type the request was started
			// with.
			marketListView.setModel(list, currentType == 1 ? 13 : 14);
			downloadingDlg.dismiss();
		};
	};

	/**
	 * type 2 parses the search pool and gets eight name pairs, including stay days and yClose. Any
	 * other type parses the golden pool and gets seven, including join price. Both lists pass
	 * through requestHQ, and the read and write arrays stay index-aligned.
	 */
	private void refreshData(final String xml, final int type) {
		downloadingDlg.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<MarketModel> list = null;
				String[] readNames = null;
				String[] writeNames = null;
				if (2 == type) {
					try {
						byte[] responseXML = XMLPost.postXml(
								user.getHqAddressUrl(), xml, "utf-8");
						list = XMLPost.wrapSearchPoolStockList(responseXML);
						System.out.println("------BaseActivity.user.getHqAddressUrl()-----"
										+ BaseActivity.user.getHqAddressUrl());

						list = ChStockServiceImpl.getInstance().requestHQ(user.getHqAddressUrl(), "utf-8", list);
						readNames = new String[] {
								"getMarketID",
								"getChStockName",
								"getJoinPoolTime",
								"getStayDays",
								"getyClose",
								"getChStockNowPrice",
								"getChStockAmountOfIncrease",
								"getChStockSecuCode" };
						writeNames = new String[] {
								"setMarketID",
								"setChStockName",
								"setJoinPoolTime",
								"setStayDays",
								"setyClose",
								"setChStockNowPrice",
								"setChStockAmountOfIncrease",
								"setChStockSecuCode" };

					} catch (Exception e) {
						handleException(e);
						// Returning before the message is posted leaves the old list and the
						// static names unchanged; the finally block still dismisses the dialog.
						return;
					}finally
					{
						getDownloadingDlg().dismiss();
					}
				} else {
					try {
						System.out.println("---jgc---="+user.getHqAddressUrl());
						byte[] responseXML = XMLPost.postXml(user.getHqAddressUrl(),xml, "utf-8");
						list = XMLPost.wrapGoldenPoolStockList(responseXML);
						list = ChStockServiceImpl.getInstance().requestHQ(user.getHqAddressUrl(), "utf-8", list);
						readNames = new String[] {
								"getMarketID",
								"getChStockName",
								"getJoinPoolTime",
								"getJoinPoolPrice",
								"getChStockNowPrice",
								"getChStockAmountOfIncrease",
								"getChStockSecuCode" };

						writeNames = new String[] {
								"setMarketID",
								"setChStockName",
								"setJoinPoolTime",
								"setJoinPoolPrice",
								"setChStockNowPrice",
								"setChStockAmountOfIncrease",
								"setChStockSecuCode" };

					} catch (Exception e) {
						handleException(e);
						return;
					}finally
					{
						getDownloadingDlg().dismiss();
					}
				}
				// The method names are static and shared by every MarketModel user. They are posted
				// with the list and set on the main thread, so they match it when setModel runs.
				Message msg = handler.obtainMessage();
				msg.obj = new Object[] { list, readNames, writeNames };
				msg.sendToTarget();

			}
		}).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.refresh_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (R.id.detail_back_desktop == itemId) {
			finish();
		} else
		{
			// Every item other than back refetches with the stored request and type.
			refreshData(requestXml, currentType);
		}

		return true;
	}

	@Override
	public void OnTitleClickListener(View view) {
	}

	@Override
	public void OnContentItemClickListener(View view) {

		TimeUtil timeUtil = new TimeUtil(this);
		HolderTag holderTag = (HolderTag) view.getTag();
		final MarketModel mm = holderTag.getMarket();
		// The tapped row's MarketModel, taken from the HolderTag, is handed to TimeUtil.getTime.
		timeUtil.getTime(mm);
	}
}
