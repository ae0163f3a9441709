/*
 * Shows a ranked stock list chosen by two spinners. The left spinner picks a market and reloads
 * the right spinner's choices from Constants.sListContents. The right spinner picks a sort, and
 * its index also picks the third column title. The first rows come from the launching intent;
 * later rows come from refreshData, which posts a quote request on a worker thread and hands the
 * parsed rows to the main-thread handler with message code 1. Both spinner positions together
 * index Constants.paths for the request, and the right position also drives parsing and the title.
 */
package com.belvolor.stock.activity.market.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.WinDataListAdapter;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.market.model.WinDataModel;

import java.util.ArrayList;
import java.util.List;

//综合排名一级菜单包含了一级排名二级排名功能
public class SummaryRankingActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener{
	private ListView mListView;
	private Spinner mLeftSpinner;
	private Spinner mRightSpinner;
	private List<WinDataModel> mSummaryRankinglist;
	/**
	 * Selected market index, used as the row of Constants.sListContents and Constants.paths; it
	 * starts at 0, which matches the right spinner's initial contents.
	 */
	private int leftCurrentPosition;
	/**
	 * Index in the right spinner's current list, used as the column of Constants.paths, the case
	 * in setThirdTitle and an argument to XMLPost.wrapList.
	 */
	private int rightCurrentPosition;
	private int spinnerSelectedTimes;//两个下拉框初始化时都会触发onItemSelected，前两次调用忽略
	private static int SELECT_MARKET = 1;
	private static int SELECT_SORT = 2;
	
	/**
	 * 填充综合排名列表
	 * 
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (1 == what) {
				// 填充综合分析列表
				List<WinDataModel> result = (List<WinDataModel>) msg.obj;
				// A null or empty result keeps the previous rows, but the list is refilled and the
				// title is reset from rightCurrentPosition either way.
				if (result != null && result.size() > 0) {
					mSummaryRankinglist = result;
				}
				fillSummaryRankingList();
				setThirdTitle();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_win_data_ydjy);
		// initUI must run first, because it binds mListView and reads the intent's list that
		// fillSummaryRankingList uses; a missing or empty extra leaves the list without an
		// adapter.
		initUI();
		fillSummaryRankingList();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.comprehensive_ranking, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Back finishes the activity and refresh requests data for the current spinner positions;
		// every item, matched or not, is reported as handled.
		int itemId = item.getItemId();
		if (R.id.detail_back_desktop == itemId) {
			finish();
		} else if (R.id.detail_refresh_data == itemId) {
			refreshData();
		}
		return true;
	}

	private void initUI() {
		findViews();
		setLeftTitle(getIntent().getStringExtra("secondLevelName"));
		setThirdTitle();
		
		mLeftSpinner = (Spinner) findViewById(R.id.win_data_left_spinner);
		mRightSpinner = (Spinner) findViewById(R.id.win_data_right_spinner);
		
		ArrayAdapter<String> leftSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.my_spinner, Constants.sMarketNames);
		leftSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mLeftSpinner.setAdapter(leftSpinnerAdapter);
		mLeftSpinner.setOnItemSelectedListener(this);

		// 显示右边的每项点击内容
		ArrayAdapter<String> rightSpinnerAdapter = new ArrayAdapter<String>(
				this, R.layout.my_spinner, Constants.sListContents[0]);
		rightSpinnerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		mRightSpinner.setAdapter(rightSpinnerAdapter);
		mRightSpinner.setOnItemSelectedListener(this);

		mListView = (ListView) findViewById(R.id.list_win_data);
		mListView.setDivider(null);
		mListView.setOnItemClickListener(this);
		
		Intent intent = getIntent();
		// A missing extra yields null, which fillSummaryRankingList treats as nothing to show.
		mSummaryRankinglist = intent.getParcelableArrayListExtra("summaryRankingList");
	}
	
	private void setThirdTitle(){
		String title = "涨幅";
		// Positions 0, 5, 6 and any unlisted index keep the default title, and 9 and 10 share one
		// title; for example, rightCurrentPosition 4 shows "成交额".
		switch(rightCurrentPosition){
		case 1:title = "跌幅";break;
		case 2:title = "涨速";break;
		case 3:title = "跌速";break;
		case 4:title = "成交额";break;
		case 7:title = "量比";break;
		case 8:title = "振幅";break;
		case 9:
		case 10:title = "委比";break;
		case 11:title = "换手率";break;
		}
		TextView mTitleTV = (TextView)findViewById(R.id.win_data_right_title);
		mTitleTV.setText(title);
	}
	private void fillSummaryRankingList(){
		if(mSummaryRankinglist != null && mSummaryRankinglist.size() > 0){
			mListView.setAdapter(new WinDataListAdapter(
					this, mSummaryRankinglist));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only landscape and portrait swap the spinner backgrounds; any other orientation value
		// leaves them unchanged.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mLeftSpinner.setBackgroundResource(R.drawable.select_2_land);
			mRightSpinner.setBackgroundResource(R.drawable.select_2_land);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mLeftSpinner.setBackgroundResource(R.drawable.select_2_port);
			mRightSpinner.setBackgroundResource(R.drawable.select_2_port);
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		spinnerSelectedTimes++;
		// From the third callback on, a left change only rebuilds the right spinner from that
		// market's list, while a right change stores the sort and fetches; for example, picking
		// left position 2 loads Constants.sListContents[2] without a request.
		if(spinnerSelectedTimes >= 3) {
			if (R.id.win_data_left_spinner == parent.getId()) {
				leftCurrentPosition = position;
	
				ArrayAdapter<String> rightSpinnerAdapter = new ArrayAdapter<String>(
						this, R.layout.my_spinner,
						Constants.sListContents[leftCurrentPosition]);
				rightSpinnerAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mRightSpinner.setAdapter(rightSpinnerAdapter);
	
			} else {
				rightCurrentPosition = position;
				this.refreshData();
			}
		}
		
	}

	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		
		// position indexes mSummaryRankinglist, which holds the rows last given to the adapter.
		WinDataModel winDataModel = mSummaryRankinglist.get(position);
		TimeUtil timeUtil = new TimeUtil(this);
		timeUtil.getTime(winDataModel);
	}

	private void refreshData(){
		getDownloadingDlg().show();
		
		// The request string is built on the main thread from both positions; for example, left 1
		// and right 3 append Constants.paths[1][3] to the quote URL.
		final String requestParam = CreateRequestStrUtil.createPostStr("HqRequest", 
				new String[] { "usertoken", "hqurl", "userid" },
				new String[] { user.getUserToken(),  
				"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;" +
				com.belvolor.stock.activity.common.tools.Constants.paths[leftCurrentPosition][rightCurrentPosition], user.getUid()});
		
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] technicalIndexes = XMLPost.postXml(user.getHqAddressUrl(), requestParam, "utf-8");
					// The handler replaces the list the adapter shows only when the result has rows,
					// then builds a new adapter from it, so onItemClick positions stay aligned with the rows shown.
					List<WinDataModel> result = (ArrayList<WinDataModel>)XMLPost.wrapList(
							technicalIndexes, 4,rightCurrentPosition);
					
					handler.obtainMessage(1, result).sendToTarget();
				} catch (Exception e) {
					// A failure posts no message, so the list and the title stay as they were; the
					// finally block dismisses the dialog on both paths.
					showExceptionToast(e);
				} finally {
					getDownloadingDlg().dismiss();
				}
			}
		}).start();
	}

}
