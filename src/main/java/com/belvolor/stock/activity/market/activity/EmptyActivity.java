/*
 * Launched with the extra type set to "widget", it reads the left widget's stock name, code and
 * market type, builds a MarketModel and passes it to TimeUtil.getTime; it never sets a content
 * view.
 */
package com.belvolor.stock.activity.market.activity;

import android.os.Bundle;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.market.model.MarketModel;

public class EmptyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if ("widget".equals(this.getIntent().getExtras().getString("type"))) {
			String stockName = this.getIntent().getExtras().getString("leftWidgetStockName").trim();
			String stockCode = this.getIntent().getExtras().getString("leftWidgetStockCode").trim();
			String marketType = this.getIntent().getExtras().getString("leftWidgetMarketType").trim();
			// A missing extra makes trim throw, and a code that is not an integer makes parseInt
			// throw before any model is built.
			MarketModel marketModel = new MarketModel(marketType, stockName, StringUtils.stockCodeToString(Integer.parseInt(stockCode)));
	 		new TimeUtil(this).getTime(marketModel);
		}
		 
	}	
  
 }
