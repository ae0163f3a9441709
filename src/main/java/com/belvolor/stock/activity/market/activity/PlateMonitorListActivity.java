/*
 * Shows a list of plate models handed in through the intent extra "plateMonitorList" and lets the
 * user refresh that list or open one plate's detail screen. Refresh and item taps each post an
 * HqRequest body on a new worker thread and store the parsed result in a field. The worker then
 * sends message 2 (rebind list) or 1 (open detail) to the handler, which does the view work on the
 * main thread. StockMarqueeService runs while the screen is resumed and feeds the two marquee text
 * views registered in initUI.
 */
package com.belvolor.stock.activity.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.custom.view.MarketListView;
import com.belvolor.stock.activity.custom.view.layout.BaseRelativeLayout;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.tag.HolderTag;
import com.belvolor.stock.activity.service.StockMarqueeService;

import java.util.ArrayList;
import java.util.List;

public class PlateMonitorListActivity extends BaseActivity implements BaseRelativeLayout.OnClickListener{

	private MarketListView mMarketListView;
	private List<MarketModel> mMarketModelList;
	private TextView marqueeLeftTextView;
	private TextView marqueeRightTextView;
	private String hqURLParam;
	private String shortName;
	/**
	 * Written by the detail worker thread together with shortName and hqURLParam, and read by the
	 * handler when message 1 arrives, so all three must be set before that message is sent.
	 */
	private ArrayList<CHStockModel> plateMonitorDetailList;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs where views may be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (1 == msg.what) {
				Intent detailIntent = new Intent(PlateMonitorListActivity.this,
						PlateMonitorDetailActivity.class);
				detailIntent.putExtra("shortName", shortName);
				detailIntent.putExtra("hqURLParam", hqURLParam);
				detailIntent.putParcelableArrayListExtra("detailList",plateMonitorDetailList);
				startActivity(detailIntent);
			}
			else if(2 == msg.what)
			{
				fillMarketListView();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_my_stock_list);
		// initUI must come first because it assigns mMarketListView and mMarketModelList, which
		// fillMarketListView reads.
		initUI();
		fillMarketListView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Started on every resume and stopped in onStop, so the marquee only updates while this
		// screen is in front.
		startService(new Intent(getApplicationContext(),StockMarqueeService.class));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		stopService(new Intent(getApplicationContext(),StockMarqueeService.class));
	}

	private void initUI() {
		findViews();
		String secondLevelTitle = getIntent().getStringExtra("secondLevelName");
		setLeftTitle(secondLevelTitle);
		mMarketListView = (MarketListView) findViewById(R.id.market_list_view);
		// Null when the extra is absent; fillMarketListView checks for that before binding.
		mMarketModelList = getIntent().getParcelableArrayListExtra("plateMonitorList");
		mMarketListView.setOnClickListener(this);
        
        marqueeLeftTextView = (TextView) findViewById(R.id.left_marquee);
    	marqueeRightTextView = (TextView) findViewById(R.id.right_marquee);
        List<TextView> tvList = new ArrayList<TextView>();
        tvList.add(marqueeLeftTextView);
        tvList.add(marqueeRightTextView);
    	StockMarqueeService.addObserver(tvList);

	}

	private void fillMarketListView() {
		// A null or empty list skips setModel, so an empty refresh result leaves the rows already
		// on screen.
		if(mMarketModelList != null && mMarketModelList.size() > 0){
		mMarketListView.setModel(mMarketModelList, 16);
		}
	}

	@Override
	public void OnTitleClickListener(View view) {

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
		}else {
			refreshData();
		}
		return true;
	}

	private void refreshData() {
		// The key and value arrays are matched by position, so "hqurl" pairs with the second
		// value.
		final String requestParam = CreateRequestStrUtil.createPostStr(
				"HqRequest", new String[] {
						"usertoken",
						"hqurl",
						"userid" }, new String[] {
						user.getUserToken(),
						"http://quotes.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/block.xml",
						user.getUid() });
		getDownloadingDlg().show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					byte[] responseXML = XMLPost.postXml(user.getHqAddressUrl(),requestParam, "utf-8");
					// The field is replaced on the worker thread; message 2 hands the rebinding of
					// the view to the main thread.
					mMarketModelList = XMLPost.wrapPlateMonitorList(responseXML);
					handler.sendEmptyMessage(2);
				} catch (Exception e) {
					showExceptionToast(e);
					// Returning skips message 2, so the old rows stay; the finally block still
					// dismisses the dialog on both paths.
					return;
				} finally {
					getDownloadingDlg().dismiss();
				}
			}
		}).start();

	}

	@Override
	public void OnContentItemClickListener(View view) {

		HolderTag holderTag = (HolderTag) view.getTag();
		final MarketModel marketModel = holderTag.getMarket();
		
		// Stored in a field as well as used in the request, so the handler can pass the same hqurl
		// to the detail screen.
		hqURLParam = "http://quotes.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/pm/CFG/"+ 
				marketModel.getHySecuCode() +".xml";
		
		shortName = marketModel.getShortName();
		final String requestParam = CreateRequestStrUtil.createPostStr(
				"HqRequest", new String[] {
						"usertoken",
						"hqurl",
						"userid" }, new String[] {
						user.getUserToken(),hqURLParam,user.getUid()});
		getDownloadingDlg().show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					byte[] responseXML = XMLPost.postXml(user.getHqAddressUrl(),requestParam, "utf-8");
					// Cast to ArrayList because putParcelableArrayListExtra in the handler takes
					// an ArrayList.
					plateMonitorDetailList  = (ArrayList<CHStockModel>) XMLPost.wrapPlateMonitorDetail(responseXML);
					handler.sendEmptyMessage(1);
					
				} catch (NetException e) {
					// On NetException message 1 is never sent, so no detail screen opens.
					showExceptionToast(e);
					return;
				}finally
				{
					getDownloadingDlg().dismiss();
				}
				
			}
		}).start();
	}

}
