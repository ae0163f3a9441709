/*
 * Shows fund flow data for one stock in a WebView that sits inside a ScrollView. Three header
 * buttons switch between three local asset pages, and each switch scrolls back to the top. The
 * stock name, code and a market id from the intent are exposed to the pages, together with the
 * user token and id, through a JavaScript object named "hotStock". The title's right button opens
 * KeyBoardActivity in "select" mode.
 */
package com.belvolor.stock.activity.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.KeyBoardActivity;
import com.belvolor.stock.activity.common.tools.WebViewUtil;

/**
 * 资金流向
 * 
 */
public class FinancialFlowActivity extends BaseActivity {
 /**
  * Scrolled back to 0,0 on every tab switch, so each new page starts at the top.
  */
 private ScrollView financialFlowScroll;
 private WebView financialFlowWebView;

 private String stockName, stockCode;
 /**
  * Read as a byte extra and widened to int; it is 0 when the intent does not carry it.
  */
 private int marketId;

 private Button leftBtn;
 private Button middleBtn;
 private Button rightBtn;

 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.financial_flow_layout);
  // Only looks up views and sets listeners, so it can run before the extras are read.
  initUI();
  stockName = this.getIntent().getStringExtra("stockName");
  stockCode = this.getIntent().getStringExtra("stockCode");
  marketId = this.getIntent().getByteExtra("marketId", (byte) 0);
  findViews();
  setLeftTitle("资金流向-" + stockName + "(" + stockCode + ")");
  WebViewUtil.settingWebView(financialFlowWebView);
  // Unlike F10Activity's object, this one also offers returnMarketId; every method reads its field
  // at call time.
  financialFlowWebView.addJavascriptInterface(new Object() {
   public String returnStockCode() {
    Log.d("FinancialFlowActivity", "stockCode:" + stockCode);
    return stockCode;
   }

   public String returnStockName() {
    return stockName;
   }

   public String returnUserToken() {
    return user.getUserToken();

   }

   public String returnUserId() {
    Log.d("FinancialFlowActivity", user.getUid());
    return user.getUid();
   }

   public int returnMarketId() {
    Log.d("FinancialFlowActivity", marketId + "");
    return marketId;
   }

  }, "hotStock");
  // The starting page is zbtj, the same page the left header button loads.
  financialFlowWebView.loadUrl("file:///android_asset/www/zbtj.html");
 }

 private void initUI() {

  financialFlowScroll = (ScrollView) findViewById(R.id.financial_flow_scroll);
  financialFlowWebView = (WebView) findViewById(R.id.financial_flow_webview);

  leftBtn = (Button) findViewById(R.id.chstock_header_left_btn);
  middleBtn = (Button) findViewById(R.id.chstock_header_middle_btn);
  rightBtn = (Button) findViewById(R.id.chstock_header_right_btn);

  leftBtn.setOnClickListener(this);
  middleBtn.setOnClickListener(this);
  rightBtn.setOnClickListener(this);
  findViews();

 }

 /**
  * Does not call super.onClick, so every click on this screen is handled here.
  */
 public void onClick(View v) {
  int id = v.getId();
  if (R.id.main_title_right == id) {
   Intent intent = new Intent(this, KeyBoardActivity.class);
   intent.putExtra("type", "select");
   startActivity(intent);
  } else {
   if (R.id.chstock_header_left_btn == id) {
    financialFlowWebView.loadUrl("file:///android_asset/www/zbtj.html");
    financialFlowScroll.scrollTo(0, 0);
   } else if (R.id.chstock_header_middle_btn == id) {
    financialFlowWebView.loadUrl("file:///android_asset/www/zdtj.html");
    financialFlowScroll.scrollTo(0, 0);
   } else if (R.id.chstock_header_right_btn == id) {
    financialFlowWebView.loadUrl("file:///android_asset/www/zjlx_hq.html");
    financialFlowScroll.scrollTo(0, 0);
   }
   // Runs for every id except the title's right button, so exactly one matching header button is
   // highlighted; an id that matches none of them leaves all three unhighlighted.
   leftBtn.setBackgroundResource(R.id.chstock_header_left_btn == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);
   middleBtn.setBackgroundResource(R.id.chstock_header_middle_btn == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);
   rightBtn.setBackgroundResource(R.id.chstock_header_right_btn == id ? R.drawable.tab_r_hover : R.drawable.btn_tab_two_selected);

  }
 }
}
