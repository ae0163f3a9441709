/*
 * Full-screen stock page that reads code, name and market from the intent extras and lets a
 * StockInfoPresenter build and manage its content view.
 */
package com.torsalio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.torsalio.widget.StockChartView;
import com.torsalio.widget.StockDetailView;
import com.torsalio.widget.StockInfoPresenter;

public class ActivityStockInfo2 extends Activity {

	private String stockName;
	private String stockCode;
	private String marketCode;
	private StockInfoPresenter stockInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before setContentView so the content is laid out without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Intent intent = getIntent();
		this.stockCode = intent.getStringExtra("code");
		this.stockName = intent.getStringExtra("name");
		this.marketCode = intent.getStringExtra("market");
		stockInfoView = new StockInfoPresenter(ActivityStockInfo2.this,
				stockCode, stockName, marketCode);
		setContentView(stockInfoView.getStcokView());
	}

	@Override
	public void onResume() {
		super.onResume();
		View v = stockInfoView.getView();
		if (v != null) {
			// The presenter's static viewType picks the cast: 0 means the current view is a
			// StockChartView, any other value a StockDetailView; a null view skips resuming.
			if (StockInfoPresenter.viewType == 0) {
				((StockChartView) v).resume();
			} else {
				((StockDetailView) v).resume();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stockInfoView.pause();
	}
}
