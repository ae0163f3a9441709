/*
 * Shows one of several stock ranking lists, picked by three bottom tabs and, on the second and
 * third tabs, by two header tabs. Each choice stores a request string in requestParam, along with
 * current (bottom tab 1 to 3) and subCurrent (request variant 1 to 4). requestSummaryStockList
 * then fetches on a worker thread: a ranking post parsed by a type code, followed by a quote
 * request that adds market data. The main-thread handler dismisses the progress dialog and, when
 * the list has rows, stores it and rebuilds the adapter. The refresh menu replays the variant kept
 * in subCurrent, and the first rows come from the intent without a network call.
 */
package com.belvolor.stock.activity.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.CHStockListAdapter;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.service.impl.ChStockServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class SummaryStockActivity extends BaseActivity {
	private ListView mListView;
	/**
	 * Header tabs, bound only by initIncrease and initTurnover.
	 */
	private Button topLeftBtn;
	private Button topRightBtn;
	private Button leftBottomBtn;
	private Button middleBottonBtn;
	private Button rightBottonBtn;
	private List<CHStockModel> chStockModelList;

	private TextView thirdTextView;

	/**
	 * Last built ranking request, read by the worker thread when it runs, so it must be set before
	 * requestSummaryStockList is called.
	 */
	private String requestParam;
	/**
	 * Refresh key: 1 means type 1 with code 1, 2 means type 1 with code 2, 3 means type 0 with
	 * code 2, and 4 means type 2 with code 2, as replayed in onOptionsItemSelected.
	 */
	private int subCurrent;
	/**
	 * Selected bottom tab (1, 2 or 3); it decides which header requests apply and is passed to the
	 * adapter as text.
	 */
	private int current;

	private static final String TAG = "SummaryStockActivity";

	/**
	 * 填充股票列表
	 * 
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Dismissed for every message, even when the list is empty and the old rows stay.
			getDownloadingDlg().dismiss();
			@SuppressWarnings("unchecked")
			List<CHStockModel> list = (List<CHStockModel>) msg.obj;
			if (null != list
					&& 0 != list.size()) {
				chStockModelList = list;
				// Both message codes build the adapter the same way, with current as its text
				// argument; for example, current 3 gives "3".
				if (2 == what) {
					mListView.setAdapter(new CHStockListAdapter(
							SummaryStockActivity.this, chStockModelList,
							current + ""));
				} else {
					mListView.setAdapter(new CHStockListAdapter(
							SummaryStockActivity.this, chStockModelList,
							current + ""));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tech_chstock);
		// 综合分析
		subCurrent = 1;
		// Starts on the first tab with the rise-days request ready for refresh; nothing is sent
		// here, because initModel fills the rows from the intent.
		current = 1;
		requestParam = CreateRequestStrUtil
				.createHqRequestStr(
						BaseActivity.user.getUserToken(),
						"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/riseTop10.xml",
						BaseActivity.user.getUid());
		initUI();
		initModel();// 填充控件
	}

	private void initUI() {
		mListView = (ListView) findViewById(R.id.tech_chstock_data);
		// initUI runs again after each setContentView, which rebinds these fields to the new
		// layout and marks the left bottom tab pressed; the last step of onClick then corrects
		// which tab is pressed.
		mListView.setOnItemClickListener(this);

		thirdTextView = (TextView) (TextView) findViewById(R.id.win_data_ydjy_amount_increase);
		thirdTextView.setText(R.string.rise_days);
		leftBottomBtn = (Button) findViewById(R.id.tech_chstock_kdj);
		leftBottomBtn
				.setBackgroundResource(R.drawable.market_menu_small_pressed);
		leftBottomBtn.setOnClickListener(this);

		middleBottonBtn = (Button) findViewById(R.id.tech_chstock_macd);
		middleBottonBtn.setOnClickListener(this);

		rightBottonBtn = (Button) findViewById(R.id.tech_chstock_bulinxian);
		rightBottonBtn.setOnClickListener(this);

		leftBottomBtn.setText(R.string.summary_rise_days);
		middleBottonBtn.setText(R.string.summary_amount_increase);
		rightBottonBtn.setText(R.string.summary_turnover_rate);
	}

	private void initModel() {
		Intent intent = getIntent();
		// 填充股票模型列表
		chStockModelList = intent.getParcelableArrayListExtra("summaryStockList");
		if (null != chStockModelList
				&& 0 != chStockModelList.size()) {
			mListView.setAdapter(new CHStockListAdapter(
					SummaryStockActivity.this, chStockModelList, current + ""));
		}
		// Title setup runs after the list is filled from the intent extra; a missing or empty
		// extra leaves the list without an adapter.
		findViews();
		setLeftTitle(intent.getStringExtra("secondLevelName"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The right title button returns before the bottom tab backgrounds are refreshed.
		if (R.id.main_title_right == id) {
			return;
		} else if (R.id.tech_chstock_kdj == id) {
			// The first tab reloads its own layout, which has no header tabs, and fetches the
			// rise-days list with type 1 and code 1.
			setContentView(R.layout.tech_chstock);
			// 综合分析
			subCurrent = 1;
			current = 1;
			initUI();
			requestParam = CreateRequestStrUtil
					.createHqRequestStr(
							BaseActivity.user.getUserToken(),
							"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/riseTop10.xml",
							BaseActivity.user.getUid());
			requestSummaryStockList(1, 1);
		} else if (R.id.tech_chstock_bulinxian == id) {
			// The layout swap must come before thirdTextView.setText, because initUI inside
			// initTurnover rebinds thirdTextView and sets its default text.
			initTurnover();// 加载换手率排名界面
			thirdTextView.setText(R.string.turnover_five_days);
			subCurrent = 2;
			current = 3;
			requestParam = CreateRequestStrUtil
					.createHqRequestStr(
							BaseActivity.user.getUserToken(),
							"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/turnoverRate5dayTop10.xml",
							BaseActivity.user.getUid());
			requestSummaryStockList(1, 2);
		} else if (R.id.tech_chstock_macd == id) {
			initIncrease();// 加载涨幅排名界面
			thirdTextView.setText(R.string.increase_five_days);
			subCurrent = 2;
			current = 2;
			requestParam = CreateRequestStrUtil
					.createHqRequestStr(
							BaseActivity.user.getUserToken(),
							"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/increase5dayTop10.xml",
							BaseActivity.user.getUid());
			requestSummaryStockList(1, 2);
		} else if (R.id.dde_chstock_header_left_btn == id) {
			// 上部标题栏左边按钮
			// 1.涨幅5日排名
			// 2.换手率5日

			if (2 == current) {
				// current 2 means the increase tab is showing, so the left header tab loads the
				// 5-day increase list; any other value loads the 5-day turnover list, and both
				// refresh as subCurrent 2.
				thirdTextView.setText(R.string.increase_five_days);
				requestParam = CreateRequestStrUtil
						.createHqRequestStr(
								BaseActivity.user.getUserToken(),
								"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/increase5dayTop10.xml",
								BaseActivity.user.getUid());
				subCurrent = 2;
				requestSummaryStockList(1, 2);
			} else {
				thirdTextView.setText(R.string.turnover_five_days);
				requestParam = CreateRequestStrUtil
						.createHqRequestStr(
								BaseActivity.user.getUserToken(),
								"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/turnoverRate5dayTop10.xml",
								BaseActivity.user.getUid());
				subCurrent = 2;
				requestSummaryStockList(1, 2);
			}
			setLeftBtnSelected();
		} else if (R.id.ddy_chstock_header_middle_btn == id) {
			// 上部标题栏右边按钮
			// 1.涨幅52周排名
			// 2.换手率六个月
			if (2 == current) {
				// The right header tab parses with a different type per bottom tab: the 52-week
				// increase list uses type 0 (subCurrent 3) and the six-month turnover list uses
				// type 2 (subCurrent 4).
				thirdTextView.setText(R.string.increase_fiftytwo_weeks);
				requestParam = CreateRequestStrUtil
						.createHqRequestStr(
								BaseActivity.user.getUserToken(),
								"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/increase52weekTop10.xml",
								BaseActivity.user.getUid());
				subCurrent = 3;
				requestSummaryStockList(0, 2);
			} else {
				thirdTextView.setText(R.string.turnove_six_months);
				requestParam = CreateRequestStrUtil
						.createHqRequestStr(
								BaseActivity.user.getUserToken(),
								"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/turnoverRate6MonthTop10.xml",
								BaseActivity.user.getUid());
				subCurrent = 4;
				requestSummaryStockList(2, 2);
			}
			setRightBtnSelected();
		}

		// Only the bottom tab that matches current gets the pressed drawable; for example, after
		// the turnover tab, current is 3 and only rightBottonBtn shows pressed.
		leftBottomBtn
				.setBackgroundResource(1 == current ? R.drawable.market_menu_small_pressed
						: R.drawable.market_menu_small_normal);
		middleBottonBtn
				.setBackgroundResource(2 == current ? R.drawable.market_menu_small_pressed
						: R.drawable.market_menu_small_normal);
		rightBottonBtn
				.setBackgroundResource(3 == current ? R.drawable.market_menu_small_pressed
						: R.drawable.market_menu_small_normal);
	}

	private void setLeftBtnSelected() {
		// Gives one header tab the hover drawable and the other the selected-tab drawable; the
		// header ids reach onClick only after initIncrease or initTurnover has bound these
		// buttons.
		topLeftBtn.setBackgroundResource(R.drawable.tab_r_hover);
		topRightBtn.setBackgroundResource(R.drawable.btn_tab_two_selected);
	}

	private void setRightBtnSelected() {
		topRightBtn.setBackgroundResource(R.drawable.tab_r_hover);
		topLeftBtn.setBackgroundResource(R.drawable.btn_tab_two_selected);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list the handler last gave the adapter.
		CHStockModel chStockModel = chStockModelList.get(position);
		TimeUtil timeUtil = new TimeUtil(this);
		timeUtil.getTime(chStockModel);
	}

	/**
	 * 其他：涨幅5日排名,涨幅52周排名
	 * 
	 */
	private void initIncrease() {
		// 设置Content
		setContentView(R.layout.tech_chstock_top);
		// initUI must run after the new layout is set so the list and bottom tabs bind to it; the
		// header buttons exist in this layout and get their listeners here.
		initUI();
		// 左上角按钮
		topLeftBtn = (Button) findViewById(R.id.dde_chstock_header_left_btn);

		// 右上角按钮
		topRightBtn = (Button) findViewById(R.id.ddy_chstock_header_middle_btn);
		topLeftBtn.setText(R.string.increase_five_days);
		topRightBtn.setText(R.string.increase_fiftytwo_weeks);
		topLeftBtn.setOnClickListener(this);
		topRightBtn.setOnClickListener(this);

	}

	private void initTurnover() {
		// 设置Content
		setContentView(R.layout.tech_chstock_top);
		initUI();
		// 左上角按钮
		topLeftBtn = (Button) findViewById(R.id.dde_chstock_header_left_btn);

		// 右上角按钮
		topRightBtn = (Button) findViewById(R.id.ddy_chstock_header_middle_btn);
		topLeftBtn.setText(R.string.turnover_five_days);
		topRightBtn.setText(R.string.turnove_six_months);
		topLeftBtn.setOnClickListener(this);
		topRightBtn.setOnClickListener(this);
	}

	/*****************************************************************************
	 * menu方法
	 *****************************************************************************/
	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.refresh_back, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item other than back is treated as refresh and replays the variant in subCurrent
		// with the current requestParam.
		int itemId = item.getItemId();
		if (R.id.detail_back_desktop == itemId) {
			finish();
		} else {
			switch (subCurrent) {
			case 1:
				requestSummaryStockList(1, 1);
				break;
			case 2:
				requestSummaryStockList(1, 2);
				break;
			case 3:
				requestSummaryStockList(0, 2);
				break;
			case 4:
				requestSummaryStockList(2, 2);
				break;
			default:
				break;
			}
		}
		return true;
	}

	/*****************************************************************************
	 * 网络访问
	 *****************************************************************************/

	private void requestSummaryStockList(final int type, final int what) {
		// 填充综合分析
		getDownloadingDlg().show();
		new Thread(new Runnable() {

			public void run() {
				try {
					// The ranking parse and the quote request fill a local list, which the handler
					// stores in the field.
					List<CHStockModel> list = XMLPost.wrapSummaryStockModel(
							XMLPost.postXml(BaseActivity.user
									.getHqAddressUrl(), requestParam, "utf-8"), type);
					
					/*
					 * 请求盘口行情数据
					 */
					list = ChStockServiceImpl.getInstance().reqHQ(
							BaseActivity.getUser_2().getHqAddressUrl(), "utf-8",
							(ArrayList<CHStockModel>) list);

					// 请求成功
					Message msg = handler.obtainMessage();
					// what only selects the handler branch; type was used only for parsing.
					msg.what = what;
					msg.obj = list;
					msg.sendToTarget();
				} catch (Exception e) {
					// No message is posted on failure, so the error is logged and shown and the
					// list keeps its previous rows.
					Log.d(TAG, "Get the summary stock model occurs errors:"
							+ e.toString());
					showExceptionToast(e);
				}
			}

		}).start();

	}

}
