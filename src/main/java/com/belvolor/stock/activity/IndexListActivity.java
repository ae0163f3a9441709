/*
 * Shows a stock list whose first data arrives in the static field model, which the caller sets
 * before starting the activity. onCreate takes and clears that field, then configures the
 * StockListView with the data type, the model, the screen size and the download url from the
 * intent extras. refresh() and onDestroy hand off to the view.
 */
package com.belvolor.stock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.tools.Log;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.hangqing.M_AbstractInfoList;
import com.belvolor.stock.view.custom.StockListView;

public class IndexListActivity extends CustomActivity implements View.OnClickListener{

	private M_AbstractInfoList private_model;
	private StockListView listView ;
	public static M_AbstractInfoList model;
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("IndexListActivity", "onCreate");
		// Copied and cleared before super.onCreate so a later launch can't reuse this model.
		private_model = model;
		model = null;
		super.onCreate(savedInstanceState);
		updateTitleRight(getIntent().getStringExtra("tag_title"), R.layout.hq_index_list);
		listView = (StockListView)findViewById(R.id.hq_index_list);
		Intent intent = getIntent();
		String url = intent.getStringExtra("tag_url");
		// Falls back to -1 when the caller set no tag_type.
		int type = intent.getIntExtra("tag_type", -1);
		listView.setDataType(type);
		listView.setModel(private_model, getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());
		listView.setDownloadUrl(url, false, false, false);
	}
	
	@Override
	protected void onDestroy() {
		Log.d("IndexListActivity","onDestroy");
		if (listView != null) {
			// Stops the view's background work. The null check covers an onCreate that never
			// reached the assignment.
			listView.cancelThread();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	@Override
	public void refresh() {
		listView.refreshData();
	}
}
