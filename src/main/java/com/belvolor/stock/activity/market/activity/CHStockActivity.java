/*
 * Shows three tabs of selected-stock lists, each with a left and a right header view, in a
 * MarketListView. A click sets currentTabId (1–3) and subChannelId (7–12). That pair picks the
 * request XML and the MarketModel getter and setter names used to build the list.
 * setMarketListViewModel fetches on a worker thread through MarketListViewUtil. The result goes
 * through handler to the UI thread, and the message's what carries the type id. getCurrentView
 * saves the button texts, backgrounds and list model; setCurrentView restores them after a
 * configuration change, so a save must come first.
 */
package com.belvolor.stock.activity.market.activity;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.custom.view.MarketListView;
import com.belvolor.stock.activity.custom.view.layout.BaseRelativeLayout;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.tag.HolderTag;
import com.belvolor.stock.activity.market.tool.MarketListViewUtil;
import com.belvolor.stock.activity.user.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 精选股票列表
 * 
 * 
 */
public class CHStockActivity extends BaseActivity implements
		BaseRelativeLayout.OnClickListener {

	/**
	 * 1 is the chosen-stock tab, 2 the money tab, 3 the value tab. The refresh menu, the header
	 * clicks and the tab backgrounds all branch on it.
	 */
	private int currentTabId = 1;
	private int screenWidth = 0;
	private Button headerLeftBtn;
	private Button headerRightBtn;
	private Button leftChStockBtn;
	private Button moneyChStockBtn;
	private Button valueChStockBtn;
	private MarketListView marketListView;
	/**
	 * Both lists are filled in the fixed order header left, header right, left tab, money tab,
	 * value tab; setCurrentView reads indices 0–4 in that same order.
	 */
	private List<CharSequence> btnTextList = null;
	private List<Drawable> btnBackground = null;
	/**
	 * Copied from the list view's model map under the keys "myMarketListView" and "myTypeId".
	 */
	private ArrayList<MarketModel> changeMarketList = null;
	private int changeTypeId = 0;

	/**
	 * Read once when the activity object is built, so BaseActivity.user must be set by then and
	 * later changes to it are not seen.
	 */
	private String actionUrl = BaseActivity.user.getHqAddressUrl();
	private String miniRequestParam = null;
	private String requestUrlParam = null;
	private String userToken = BaseActivity.user.getUserToken();
	/**
	 * 7/8 are tab 1's left/right views, 9/10 tab 2's, 11/12 tab 3's. The value is passed on as
	 * category and typeId.
	 */
	private int subChannelId = 0;
	
	/**
	 * 得到屏幕的宽度
	 */
	private int getScreenWidth(){
		// Measured on each call rather than cached, because the width changes when the screen
		// rotates.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_chstock);

		// Measured before initUI because initUI may pass the width to the list view.
		screenWidth = getScreenWidth();

		initUI();

	}

	/**
	 * 获取当前的视图，保存切换前的表现位置
	 */
	@SuppressWarnings("unchecked")
	public void getCurrentView() {
		// New lists on each call, so a snapshot replaces the previous one instead of growing it.
		btnTextList = new ArrayList<CharSequence>();
		btnBackground = new ArrayList<Drawable>();
		btnTextList.add(headerLeftBtn.getText());
		btnTextList.add(headerRightBtn.getText());
		btnTextList.add(leftChStockBtn.getText());
		btnTextList.add(moneyChStockBtn.getText());
		btnTextList.add(valueChStockBtn.getText());

		btnBackground.add(headerLeftBtn.getBackground());
		btnBackground.add(headerRightBtn.getBackground());
		btnBackground.add(leftChStockBtn.getBackground());
		btnBackground.add(moneyChStockBtn.getBackground());
		btnBackground.add(valueChStockBtn.getBackground());

		Map<String, Object> map = (Map<String, Object>) marketListView
				.getModel();

		changeMarketList = (ArrayList<MarketModel>) map
				.get("myMarketListView");
		// Unboxing fails with a NullPointerException if the model map has no "myTypeId" entry.
		changeTypeId = (Integer) map.get("myTypeId");
		screenWidth = getScreenWidth();
	}

	/**
	 * 当视图切换时，恢复切换前的所在位置
	 */
	@SuppressWarnings("unchecked")
	public void setCurrentView() {
		// Needs getCurrentView to have filled btnTextList and btnBackground first; onResume does
		// that before any configuration change can arrive.
		headerLeftBtn.setText(btnTextList.get(0));
		headerRightBtn.setText(btnTextList.get(1));
		leftChStockBtn.setText(btnTextList.get(2));
		moneyChStockBtn.setText(btnTextList.get(3));
		valueChStockBtn.setText(btnTextList.get(4));
		headerLeftBtn.setBackgroundDrawable(btnBackground.get(0));
		headerRightBtn.setBackgroundDrawable(btnBackground.get(1));
		leftChStockBtn.setBackgroundDrawable(btnBackground.get(2));
		moneyChStockBtn.setBackgroundDrawable(btnBackground.get(3));
		valueChStockBtn.setBackgroundDrawable(btnBackground.get(4));

		Map<String, Object> map = (Map<String, Object>) marketListView
				.getModel();

		changeMarketList = (ArrayList<MarketModel>) map
				.get("myMarketListView");
		changeTypeId = (Integer) map.get("myTypeId");

		screenWidth = getScreenWidth();
		marketListView.setScreenWidth(screenWidth);
		// With no saved list the view keeps whatever it shows.
		if (changeMarketList != null)
			marketListView.setModel(changeMarketList, changeTypeId);

	}

	@Override
	protected void onResume() {
		// A snapshot on every resume gives a later onConfigurationChanged something to restore.
		getCurrentView();
		super.onResume();
	}

	/**
	 * 当屏幕出现变化时，重新设置当前内容
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setCurrentView();
		super.onConfigurationChanged(newConfig);
	}

	@SuppressWarnings("unchecked")
	private void initUI() {
		headerLeftBtn = (Button) findViewById(R.id.market_chstock_header_left_btn);
		headerRightBtn = (Button) findViewById(R.id.market_chstock_header_right_btn);
		headerLeftBtn.setOnClickListener(this);
		headerRightBtn.setOnClickListener(this);
		// Initial state: tab 1 pressed and the left header view marked, matching subChannelId 7
		// below.
		headerLeftBtn.setBackgroundResource(R.drawable.tab_r_hover);
		leftChStockBtn = (Button) findViewById(R.id.market_chstock_left_btn);
		leftChStockBtn
				.setBackgroundResource(R.drawable.market_menu_small_pressed);
		moneyChStockBtn = (Button) findViewById(R.id.market_chstock_money_btn);
		valueChStockBtn = (Button) findViewById(R.id.market_chstock_value_btn);
		marketListView = (MarketListView) findViewById(R.id.chs_market_list_view);

		marketListView.setOnClickListener(this);

		findViews();

		setLeftTitle(getIntent().getStringExtra("secondLevelName"));

		subChannelId = 7;
		miniRequestParam = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=ZXG&amp;CODE=";
		leftChStockBtn.setOnClickListener(this);
		moneyChStockBtn.setOnClickListener(this);
		valueChStockBtn.setOnClickListener(this);
		
		// When the intent's type is the model-stock value, tab 1 is fetched from the network.
		// Otherwise getExtras() must be non-null, and the intent's "chooseStockList" only decides
		// whether to show anything.
		if("模型选股".equals(getIntent().getStringExtra("type"))){
			setCHStockMarketListViewModel(actionUrl,userToken, miniRequestParam,subChannelId);
		}else{
			ArrayList<MarketModel> list = getIntent().getExtras().getParcelableArrayList("chooseStockList");
			ArrayList<MarketModel> chList = (ArrayList<MarketModel>) User.getChStockList();
			if(list != null && list.size() > 0){
				if(marketListView != null){
					marketListView.setScreenWidth(screenWidth);
				}
				// The rows shown come from User.getChStockList(), not from the intent's list, with
				// type id 7.
				marketListView.setModel(chList, 7);
				getCurrentView();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.refresh_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The back item closes the screen. Any other item refreshes the current tab with the
		// current subChannelId and requestUrlParam.
		if (R.id.detail_back_desktop == item.getItemId()) {
			CHStockActivity.this.finish();
		} else {
			if (1 == currentTabId) {
				setCHStockMarketListViewModel(actionUrl,userToken,
						miniRequestParam, subChannelId);
			} else if (2 == currentTabId) {
				setMoneyMarketListViewModel(actionUrl, userToken,
						miniRequestParam, requestUrlParam, subChannelId);
			} else {
				setValueMarketListViewModel(actionUrl, userToken,
						miniRequestParam, requestUrlParam, subChannelId);
			}
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Clicks on main_title_right are left to super.onClick alone.
		if (R.id.main_title_right != view.getId()) {
			switch (view.getId()) {
			case R.id.market_chstock_left_btn:
				// Each tab button renames both headers and loads the tab's left view (7, 9 or 11).
				setHeaderTiles(R.string.market_chstock_header_left,
						R.string.market_chstock_header_right);
				currentTabId = 1;
				subChannelId = 7;

				setCHStockMarketListViewModel(actionUrl,userToken,
						miniRequestParam, subChannelId);
				setHeaderBtnBackground();
				break;
			case R.id.market_chstock_money_btn:
				setHeaderTiles(R.string.money_chstock_header_left,
						R.string.money_chstock_header_right);
				currentTabId = 2;
				subChannelId = 9;
				requestUrlParam = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/zldxjr.xml";
				setMoneyMarketListViewModel(actionUrl,userToken,
						miniRequestParam, requestUrlParam, subChannelId);
				setHeaderBtnBackground();
				break;
			case R.id.market_chstock_value_btn:
				setHeaderTiles(R.string.value_chstock_header_left,
						R.string.value_chstock_header_right);
				currentTabId = 3;
				subChannelId = 11;
				requestUrlParam = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/jzcz.xml";
				setValueMarketListViewModel(actionUrl,userToken,
						miniRequestParam, requestUrlParam, subChannelId);
				setHeaderBtnBackground();
				break;
			// The left header reloads the current tab's left view and sets its request URL again,
			// since the right header may have replaced it.
			case R.id.market_chstock_header_left_btn:
				if (1 == currentTabId) {
					subChannelId = 7;
					setCHStockMarketListViewModel(actionUrl,userToken,
							miniRequestParam, subChannelId);
				} else if (2 == currentTabId) {
					requestUrlParam = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/zldxjr.xml";
					subChannelId = 9;
					setMoneyMarketListViewModel(actionUrl,userToken,
							miniRequestParam, requestUrlParam, subChannelId);
				} else {
					requestUrlParam = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/jzcz.xml";
					subChannelId = 11;
					setValueMarketListViewModel(actionUrl,userToken,
							miniRequestParam, requestUrlParam, subChannelId);
				}
				setHeaderBtnBackground();
				break;
			// The right header loads 8, 10 or 12 and reverses the header drawables that
			// setHeaderBtnBackground applies.
			case R.id.market_chstock_header_right_btn:
				if (1 == currentTabId) {
					subChannelId = 8;
					setCHStockMarketListViewModel(actionUrl,userToken,
							miniRequestParam, subChannelId);
				} else if (2 == currentTabId) {
					requestUrlParam = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/zlzxyd.xml";
					subChannelId = 10;
					setMoneyMarketListViewModel(actionUrl,userToken,
							miniRequestParam, requestUrlParam, subChannelId);
				} else {
					requestUrlParam = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/jgzx.xml";
					subChannelId = 12;
					setValueMarketListViewModel(actionUrl,userToken,
							miniRequestParam, requestUrlParam, subChannelId);
				}
				headerLeftBtn
						.setBackgroundResource(R.drawable.btn_tab_two_selected);
				headerRightBtn.setBackgroundResource(R.drawable.tab_r_hover);
				break;
			default:
				break;
			}

			// After any click handled here the tab buttons are repainted, so only the one matching
			// currentTabId shows pressed.
			leftChStockBtn
					.setBackgroundResource(1 == currentTabId ? R.drawable.market_menu_small_pressed
							: R.drawable.market_menu_small_normal);
			moneyChStockBtn
					.setBackgroundResource(2 == currentTabId ? R.drawable.market_menu_small_pressed
							: R.drawable.market_menu_small_normal);
			valueChStockBtn
					.setBackgroundResource(3 == currentTabId ? R.drawable.market_menu_small_pressed
							: R.drawable.market_menu_small_normal);

			// The snapshot is taken right away, while the fetch started above is still running on
			// its thread. It therefore holds the list model present before the new data arrives.
			getCurrentView();
		}
	}

	/**
	 * 当标题button重复点击时，设置按钮的显示背景
	 */
	private void setHeaderBtnBackground() {
		// Uses the same drawable pair as initUI's first state, marking the left header view.
		headerLeftBtn.setBackgroundResource(R.drawable.tab_r_hover);
		headerRightBtn.setBackgroundResource(R.drawable.btn_tab_two_selected);
	}

	/**
	 * 设置当前标题栏中的button标题
	 * 
	 * @param leftResourceId
	 * @param rightResourceId
	 */
	private void setHeaderTiles(int leftResourceId, int rightResourceId) {
		headerLeftBtn.setText(getResources().getString(leftResourceId));
		headerRightBtn.setText(getResources().getString(rightResourceId));
	}

	/**
	 * 设置市场列表的信息
	 * 
	 * @param category
	 *            方式
	 */
	private void setMoneyMarketListViewModel(String actionUrl,
			String userToken, String miniRequestParam,
			String categoryUrl, int category) {
		// The request string combines the token, the XML URL for the chosen view and the user id.
		String requestParams = CreateRequestStrUtil.createHqRequestStr(userToken,
				categoryUrl, BaseActivity.user.getUid());
		String[] marketListReadMethodNames;
		String[] marketListWriteMethodNames;
		// 9 gets the three-day columns; any other value (10 on this tab) gets the middle-line
		// columns. The getter and setter arrays must keep the same length and order, so each
		// getter pairs with its setter.
		if (9 == category) {
			marketListReadMethodNames = new String[] { "getMarketID",
					"getChStockName", "getChStockNowPrice",
					"getChStockAmountOfIncrease",
					"getMoneyThreeDaysUpDownPercent",
					"getMoneyThreeDaysEnergy", "getMoneyFiveDaysEnergy" };
			marketListWriteMethodNames = new String[] { "setMarketID",
					"setChStockName", "setChStockNowPrice",
					"setChStockAmountOfIncrease",
					"setMoneyThreeDaysUpDownPercent",
					"setMoneyThreeDaysEnergy", "setMoneyFiveDaysEnergy" };
		} else {
			marketListReadMethodNames = new String[] { "getMarketID",
					"getChStockName", "getChStockNowPrice",
					"getChStockAmountOfIncrease",
					"getMiddleLineTwentyDaysEnergy",
					"getMiddleLineFiveDaysEnergy",
					"getMiddleLineFiveDaysStrength" };
			marketListWriteMethodNames = new String[] { "setMarketID",
					"setChStockName", "setChStockNowPrice",
					"setChStockAmountOfIncrease",
					"setMiddleLineTwentyDaysEnergy",
					"setMiddleLineFiveDaysEnergy",
					"setMiddleLineFiveDaysStrength" };
		}
		setMarketListViewModel(actionUrl,requestParams, userToken,
				miniRequestParam, marketListReadMethodNames,
				marketListWriteMethodNames, category);
	}

	/**
	 * 设置市场列表的信息
	 * 
	 * @param category
	 *            方式
	 */
	private void setValueMarketListViewModel(String actionUrl,
			String userToken, String miniRequestParam,
			String categoryUrl, int category) {
		String requestParams = CreateRequestStrUtil.createHqRequestStr(userToken,
				categoryUrl, BaseActivity.user.getUid());
		String[] marketListReadMethodNames;
		String[] marketListWriteMethodNames;
		// 11 reads seven values ending in EPS growth; any other value (12) reads six, ending in
		// organization grade and user-number change.
		if (11 == category) {
			marketListReadMethodNames = new String[] { "getMarketID",
					"getChStockName", "getChStockNowPrice",
					"getChStockAmountOfIncrease", "getShareHoldingChange",
					"getPriceEarning", "getEpsGrowingRate" };
			marketListWriteMethodNames = new String[] { "setMarketID",
					"setChStockName", "setChStockNowPrice",
					"setChStockAmountOfIncrease", "setShareHoldingChange",
					"setPriceEarning", "setEpsGrowingRate" };
		} else {
			marketListReadMethodNames = new String[] { "getMarketID",
					"getChStockName", "getChStockNowPrice",
					"getChStockAmountOfIncrease", "getOrganizationGrade",
					"getUserNumberChange" };
			marketListWriteMethodNames = new String[] { "setMarketID",
					"setChStockName", "setChStockNowPrice",
					"setChStockAmountOfIncrease", "setOrganizationGrade",
					"setUserNumberChange" };
		}
		setMarketListViewModel(actionUrl,requestParams, userToken,
				miniRequestParam, marketListReadMethodNames,
				marketListWriteMethodNames, category);
	}

	/**
	 * 设置市场列表的信息
	 * 
	 * @param category
	 *            方式
	 */
	private void setCHStockMarketListViewModel(String actionUrl,
			String userToken, String miniRequestParam, int category) {
		// Tab 1 sends this one XML request for both 7 and 8; only the category passed on differs.
		String chStockDetailRequestUrl = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/pzd.xml"; // 单精精选详情
		String requestParams = CreateRequestStrUtil
				.createHqRequestStr(userToken, chStockDetailRequestUrl, BaseActivity.user.getUid());
		String[] marketListReadMethodNames;
		String[] marketListWriteMethodNames;
		marketListReadMethodNames = new String[] { "getMarketID",
				"getChStockName", "getChStockNowPrice",
				"getChStockAmountOfIncrease", "getChStockPoisedPrice",
				"getChStockPoisedTime" };
		marketListWriteMethodNames = new String[] { "setMarketID",
				"setChStockName", "setChStockNowPrice",
				"setChStockAmountOfIncrease", "setChStockPoisedPrice",
				"setChStockPoisedTime" };
		setMarketListViewModel(actionUrl,requestParams, userToken,
				miniRequestParam, marketListReadMethodNames,
				marketListWriteMethodNames, category);
	}

	/**
	 * 设置市场列表的信息
	 * 
	 * @param requestParams
	 *            请求参数
	 * @param miniRequestParam
	 * @param marketListReadMethodNames
	 *            MarketModel的读取方法名
	 * @param marketListWriteMethodNames
	 *            MarketModel的设置方法名
	 * @param typeId
	 *            种类
	 */
	private void setMarketListViewModel(final String actionUrl,
			final String requestParams, final String userToken,
			final String miniRequestParam,
			final String[] marketListReadMethodNames,
			final String[] marketListWriteMethodNames, final int typeId) {
		// Shown here and dismissed by handler once the list arrives.
		downloadingDlg.show();
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					// The network call runs on a new thread; only the result message goes back to
					// the UI thread.
					List<MarketModel> moneyMarketModelList = (List<MarketModel>) MarketListViewUtil
							.setMarketListViewModel(actionUrl,requestParams, userToken,
									miniRequestParam, marketListReadMethodNames,
									marketListWriteMethodNames, typeId);
					Message msg = handler.obtainMessage();
					// The type id rides in what, so handleMessage can pass it to setModel with the
					// list.
					msg.what = typeId;
					msg.obj = moneyMarketModelList;
					msg.sendToTarget();
				} catch (Exception e) {
					// On failure no message is sent, so handler never runs for this request.
					showExceptionToast(e);
				}
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is being built on the main thread, so handleMessage
	 * runs on that thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The width is set before setModel so the new rows are laid out for the current
			// screen.
			marketListView.setScreenWidth(screenWidth);
			marketListView.setModel((List<MarketModel>) msg.obj, msg.what);
			downloadingDlg.dismiss();
		}
	};

	@Override
	public void OnContentItemClickListener(View view) {
		// The row's HolderTag is stored as the view's tag; its MarketModel is handed to
		// TimeUtil.getTime.
		TimeUtil timeUtil = new TimeUtil(this);
		HolderTag holderTag = (HolderTag) view.getTag();
		MarketModel marketModel = holderTag.getMarket();
		timeUtil.getTime(marketModel);
	}

	/**
	 * Title clicks are ignored on this screen.
	 */
	@Override
	public void OnTitleClickListener(View view) {
	}

}
