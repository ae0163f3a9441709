/*
 * Shows the F10 pages for one stock as HTML files from the app's assets in a WebView, switched by
 * seven tab buttons. The stock code and name come from the intent. A JavaScript object registered
 * as "hotStock" lets the pages read the code, the name, the user token and the user id. onClick
 * highlights the pressed tab and loads that tab's page, and the menu only offers a way back.
 */
package com.belvolor.stock.activity.market.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.WebViewUtil;

public class F10Activity extends BaseActivity {
	private Button gsgkBtn;
	private Button gbjgBtn;
	private Button zygdBtn;
	private Button zldxBtn;
	private Button cwzbBtn;
	private Button fhkgBtn;
	private Button zygcBtn;
	private String stockCode;
	private String stockName;
	private WebView f10WebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_ften);
		// Read before setLeftTitle and before any page can call the JavaScript methods, which
		// return these fields as they are at call time.
		stockCode = this.getIntent().getStringExtra("stockCode");
		stockName = this.getIntent().getStringExtra("stockName");
		// Registers this activity as the click listener of all seven tab buttons, so their taps
		// arrive in onClick below.
		initUI();
		findViews();
		setLeftTitle("F10-"+stockName+"("+stockCode+")");
		// Hides the minute_line_below_btns view, which this screen does not use.
		super.findViewById(R.id.minute_line_below_btns).setVisibility(View.GONE);
		f10WebView = (WebView) findViewById(R.id.hot_stock_webview);
		WebViewUtil.settingWebView(f10WebView);
		// Opens the gsgk page first, the same page the gsgk tab loads.
		f10WebView.loadUrl("file:///android_asset/www/gsgk.html");
		// Exposed to page scripts as window.hotStock; user comes from BaseActivity and is read on
		// each call.
		f10WebView.addJavascriptInterface(new Object() {
			 public String returnStockCode() {
				  Log.d("HotStockActivity", "stockCode:"+stockCode);
				  return stockCode;
			 }
		 public String returnStockName() {
			  return stockName;
		 }
		 
			 public String returnUserToken() {
				  return user.getUserToken();
			 }
		 
			 public String returnUserId() {
				  Log.d("HotStockActivity", user.getUid());
				  return user.getUid();
			 }

		 }, "hotStock");
	}

	private void initUI() {
		gsgkBtn = (Button) findViewById(R.id.f10_gsgk);
		gbjgBtn = (Button) findViewById(R.id.f10_gbjg);
		zygdBtn = (Button) findViewById(R.id.f10_zygd);
		zldxBtn = (Button) findViewById(R.id.f10_zldx);
		cwzbBtn = (Button) findViewById(R.id.f10_cwzb);
		fhkgBtn = (Button) findViewById(R.id.f10_fhkg);
		zygcBtn = (Button) findViewById(R.id.f10_zygc);
		
		gsgkBtn.setOnClickListener(this);
		gbjgBtn.setOnClickListener(this);
		zygdBtn.setOnClickListener(this);
		zldxBtn.setOnClickListener(this);
		cwzbBtn.setOnClickListener(this);
		fhkgBtn.setOnClickListener(this);
		zygcBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle the click first, then this screen handles its tabs.
		super.onClick(v);
		int id = v.getId();
		// The title's right button leaves the tab highlights unchanged and matches no case in the
		// switch below.
		if (R.id.main_title_right == id) {
		} else {
			// Each button gets tab_r_hover only if its id matches the click, and every other
			// button gets btn_tab_two_selected; clicking f10_zldx, for example, highlights zldxBtn
			// alone.
			gsgkBtn.setBackgroundResource(R.id.f10_gsgk == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);
			gbjgBtn.setBackgroundResource(R.id.f10_gbjg == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);
			zygdBtn.setBackgroundResource(R.id.f10_zygd == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);
			zldxBtn.setBackgroundResource(R.id.f10_zldx == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);
			cwzbBtn.setBackgroundResource(R.id.f10_cwzb == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);
			fhkgBtn.setBackgroundResource(R.id.f10_fhkg == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);
			zygcBtn.setBackgroundResource(R.id.f10_zygc == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);
		}
		
		// Each tab id maps to one asset page; an id with no case leaves the current page showing.
		switch (id) {
		case R.id.f10_gsgk:
			f10WebView.loadUrl("file:///android_asset/www/gsgk.html");
			break;
		case R.id.f10_gbjg:
			f10WebView.loadUrl("file:///android_asset/www/gbjg.html");
			break;
		case R.id.f10_zygd:
			f10WebView.loadUrl("file:///android_asset/www/zygd.html");
			break;
		case R.id.f10_zldx:
			f10WebView.loadUrl("file:///android_asset/www/zldx.html");
			break;
		case R.id.f10_cwzb:
			f10WebView.loadUrl("file:///android_asset/www/cwzb.html");
			break;
		case R.id.f10_fhkg:
			f10WebView.loadUrl("file:///android_asset/www/fhkg.html");
			break;
		case R.id.f10_zygc:
			f10WebView.loadUrl("file:///android_asset/www/zygc.html");
			break;
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.refresh_back, menu);
		// Returns true without calling super, so only the refresh_back items appear.
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		// Only the back item acts; every item, including refresh, reports itself handled.
		if (R.id.detail_back_desktop == menuId) {
			this.finish();
		}
		return true;
	}
}
