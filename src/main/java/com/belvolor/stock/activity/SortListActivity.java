/*
 * Shows one page of a ranked stock list and lets the user page through it or switch market and
 * sort order, fetching a new page each time. The first page comes in through the static model
 * field, which onCreate takes and clears, together with a URL and a data type from the intent.
 * Each change is staged in the temp fields, turned into a request URL by gotoDownload, and copied
 * into the committed marketSelected, typeSelected and listOffset only when onDownloadFinish gets a
 * non-null model; a null result rolls the temp fields back. setTextInfos then shows the committed
 * market, sort type and row range.
 */
package com.belvolor.stock.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.hangqing.M_AbstractInfoList;
import com.belvolor.stock.view.custom.StockListView;

public class SortListActivity extends CustomActivity implements View.OnClickListener, StockListView.DownloadFinishListener {
	
	private static final int MENU_selecte_market = 1; 
	private static final int MENU_selecte_sortType = 2;
	
	public static final int DEFAULT_LIST_LENGTH = 30;
	/**
	 * Hand-off slot for the first page; onCreate reads it once and clears it.
	 */
	public static M_AbstractInfoList model;
	
	private StockListView listView;
	private TextView pageIndex;
	private TextView marketName;
	private TextView sortType;
	private Button btn_pre;
	private Button btn_next;
	
	/**
	 * Parallel to marketNameIds: position i holds the market code sent in the URL, and its label
	 * is marketNameIds[i]. Selections store positions, not codes.
	 */
	private int marketIndexes[] = { 1, 2, 3, 10, 4, 5, 6, 14, 15, 16, 17 }; 
	private int marketNameIds[] = {
			R.string.sort_list_market_1, 
			R.string.sort_list_market_2,
			R.string.sort_list_market_3, 
			R.string.sort_list_market_10, 
			R.string.sort_list_market_4, 
			R.string.sort_list_market_5, 
			R.string.sort_list_market_6,
			R.string.sort_list_market_14,
			R.string.sort_list_market_15,
			R.string.sort_list_market_16,
			R.string.sort_list_market_17
	};
	/**
	 * Parallel to typeNameIds in the same way; gotoDownload sends typeIndexes[position] as the
	 * sort code.
	 */
	private int typeIndexes[] = {2, 3, 4, 6, 10, 7, 8};
	private int typeNameIds[] = {
			R.string.sort_list_type_2,
			R.string.sort_list_type_3,
			R.string.sort_list_type_4,
			R.string.sort_list_type_6,
			R.string.sort_list_type_10,
			R.string.sort_list_type_7,
			R.string.sort_list_type_8
	};
	private CharSequence[] marketNames;
	private CharSequence[] typeNames;
	
	private int marketSelected;
	private int typeSelected;
	private int listOffset;
	
	/**
	 * Staged choices for a request still in progress; they become the committed values only after
	 * a successful download.
	 */
	private int tempMarketSelected;
	private int tempTypeSelected;
	private int tempListOffset;
	private M_AbstractInfoList private_model;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Taken before super.onCreate and cleared at once, so a later launch cannot reuse the same
		// page.
		private_model = model;
		model = null;
		super.onCreate(savedInstanceState);
		updateTitleRight(R.string.title_flph, R.layout.hq_sort_list);
		
		Intent intent = getIntent();
		String url = intent.getStringExtra("tag_url");
		int type = intent.getIntExtra("tag_type",-1);
		// Without the first page, its URL and a data type there is nothing to show, so the
		// activity closes.
		if (private_model == null || url == null || type == -1) {
			finish();
			return;
		}
		
		if(marketNames == null) {
			marketNames = new CharSequence[marketNameIds.length];
			for(int i =0;i<marketNameIds.length;i++) {
				marketNames[i] = getString(marketNameIds[i]);
			}
		}
		if(typeNames == null) {
			typeNames = new CharSequence[typeNameIds.length];
			for(int i = 0;i<typeNameIds.length;i++) {
				typeNames[i] = getString(typeNameIds[i]);
			}
		}
		
		listView = (StockListView) findViewById(R.id.hq_sort_list);
		listView.setDataType(type);
		listView.setModel(private_model, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
		listView.setDownloadUrl(url,false, false, false);
		
		marketName = (TextView) findViewById(R.id.hq_sort_list_market);
		marketName.setOnClickListener(this);
		sortType = (TextView) findViewById(R.id.hq_sort_list_type);
		sortType.setOnClickListener(this);
		
		pageIndex = (TextView) findViewById(R.id.hq_sort_list_text_page);
		
		btn_pre = (Button) findViewById(R.id.hq_sort_list_btn_pre);
		btn_pre.setOnClickListener(this);
		// The first page starts at offset 0, so there is no previous page.
		btn_pre.setEnabled(false);
		btn_next = (Button) findViewById(R.id.hq_sort_list_btn_next);
		btn_next.setOnClickListener(this);
		
		listOffset = 0;
		tempListOffset = 0;
		typeSelected = 0;
		tempTypeSelected = 0;
		marketSelected = getMarketSelectedFromUrl(url);
		tempMarketSelected = marketSelected;
		setTextInfos(private_model.stringInfos.length);
		// A page shorter than 30 rows is taken as the last one, so there is no next page.
		if(private_model.stringInfos.length < DEFAULT_LIST_LENGTH) {
			btn_next.setEnabled(false);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_selecte_market, 0, R.string.sort_list_dialog_select_market);
		menu.add(0, MENU_selecte_sortType, 1, R.string.sort_list_dialog_select_sort);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_selecte_market) {
			showMarketSelecttion();
			return true;
		}else if(item.getItemId() == MENU_selecte_sortType){
			showSortTypeSelecttion();
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	}

	/* 
	 * 取得当前页面股票市场值
	 */
	private int getMarketSelectedFromUrl(String url) {
		// Parses the number between the CODE= marker and the next '|'; for
		// "...?CMD=SORT&CODE=10|2|30|0" it parses 10 and returns position 3. A code not in the
		// table gives -1.
		int start = url.indexOf("?CMD=SORT&CODE=") + "?CMD=SORT&CODE=".length();
		int end = url.indexOf('|', start);
		int selected = Integer.parseInt(url.substring(start, end));
		for(int i = 0;i<marketIndexes.length;i++) {
			if(marketIndexes[i] == selected) {
				return i;
			}
		}
		return -1;
	}
	
	@Override
	protected void onDestroy() {
		if(listView!=null){
			// Stops the list's background download before the activity goes away.
			listView.cancelThread();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if(v == btn_pre){
			// Steps back one 30-row page and never goes below 0: 60 becomes 30, and 0 stays 0.
			tempListOffset -= 30;
			if(tempListOffset < 0)tempListOffset = 0;
			gotoDownload();
		}else if(v == btn_next){
			tempListOffset += 30;
			gotoDownload();
		}else if(v == marketName){
			showMarketSelecttion();
		}else if(v == sortType){
			showSortTypeSelecttion();
		}
	}
	
	private void gotoDownload(){
		// Query shape is CODE=market|sort|30|offset; market position 0, sort position 0 and offset
		// 30 give CODE=1|2|30|30.
		String url = "http://203.0.113.10:2006/Quote.dll?USER=DEMO?CMD=SORT&CODE="
		+ marketIndexes[tempMarketSelected] + "|"+typeIndexes[tempTypeSelected]+"|30|"+tempListOffset;
		// Registers this activity so the result comes back through onDownloadFinish.
		listView.setDownloadListener(this);
		listView.setDownloadUrl(url, true, true, true);
	}

	@Override
	public void onDownloadFinish(M_AbstractInfoList model) {
		// On success, commits the staged values and sets both buttons from the new offset and page
		// length.
		if(model != null){
			listOffset = tempListOffset;
			marketSelected = tempMarketSelected;
			typeSelected = tempTypeSelected;
			if(listOffset == 0){
				btn_pre.setEnabled(false);
			}else{
				btn_pre.setEnabled(true);
			}
			int len = model.stringInfos.length;
			if(len < DEFAULT_LIST_LENGTH){
				btn_next.setEnabled(false);
			}else{
				btn_next.setEnabled(true);
			}
			setTextInfos(len);
		}else{
			// On failure, resets the staged values so the next request starts from the page still
			// on screen.
			tempListOffset = listOffset;
			tempMarketSelected = marketSelected;
			tempTypeSelected = typeSelected;
		}
	}
	
	private void setTextInfos(int length){
		marketName.setText(marketNames[marketSelected]);
		sortType.setText(typeNames[typeSelected]);
		// Shows a one-based row range: offset 30 with 30 rows gives "31 ~ 60".
		pageIndex.setText((listOffset+1)+" ~ "+(listOffset+length));
	}
	
	private void showMarketSelecttion() {
		new AlertDialog.Builder(this).setTitle(
				R.string.sort_list_dialog_select_market)
				.setSingleChoiceItems(marketNames, marketSelected,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								// Picking the market already shown does nothing; any other choice
								// starts again at the first page.
								if(marketSelected != whichButton){
									tempMarketSelected = whichButton;
									tempListOffset = 0;
									gotoDownload();
								}
							}
						}).setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
	}
	
	private void showSortTypeSelecttion() {
		new AlertDialog.Builder(this).setTitle(
				R.string.sort_list_dialog_select_sort)
				.setSingleChoiceItems(typeNames, typeSelected,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
								// As for markets, re-picking the current sort does nothing, and a
								// new sort resets to the first page.
								if(typeSelected != whichButton){
									tempTypeSelected = whichButton;
									tempListOffset = 0;
									gotoDownload();
								}
							}
						}).setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
	}

	@Override
	public void refresh() {
		listView.refreshData();
	}
}
