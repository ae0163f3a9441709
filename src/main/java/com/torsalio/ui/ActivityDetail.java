/*
 * Lists query entries and lets each one be opened through its own click listener. onCreate sets a
 * back-button title bar and the title text, finds five row layouts, and then gives each row a
 * listener constructed with this activity.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;

public class ActivityDetail extends BaseActivity{
	
	private LinearLayout todayDealLayout;
	private LinearLayout todayEntrustLayout;
	private LinearLayout historyDealLayout;
	private LinearLayout historyEntrustLayout;
	private LinearLayout todayCancelLayout;
	private LinearLayout historyCancelLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarFlags(FLAG_BACK);
		setTitleText("查询明细");
		// Must come before setListeners, because that method calls setOnClickListener on each
		// layout found here.
		initViews();
		setListeners();
	}
	
	public void initViews()
	{
		todayDealLayout = (LinearLayout)findViewById(R.id.ll_today_deal);
		todayEntrustLayout = (LinearLayout)findViewById(R.id.ll_today_weituo);
		historyDealLayout = (LinearLayout)findViewById(R.id.ll_history_deal);
		historyEntrustLayout = (LinearLayout)findViewById(R.id.ll_history_weituo);
		todayCancelLayout = (LinearLayout)findViewById(R.id.ll_today_cancel);
	}
	
	public void setListeners()
	{
		// Each listener is handed this activity; what a tap does is decided in those listener
		// classes.
		todayDealLayout.setOnClickListener(new TodayDealClickListener(this));
		todayEntrustLayout.setOnClickListener(new TodayEntrustClickListener(this));
		historyDealLayout.setOnClickListener(new HistoryDealClickListener(this));
		historyEntrustLayout.setOnClickListener(new HistoryEntrustClickListener(this));
		todayCancelLayout.setOnClickListener(new TodayCancelClickListener(this));
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_detail);
		
	}

}
