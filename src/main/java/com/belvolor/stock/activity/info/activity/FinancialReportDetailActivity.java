/*
 * Shows one financial report in a WebView and lets the user step to the previous or next report in
 * the list passed in the launching Intent. onCreate reads the list, the current index, the title,
 * the detail URL and a stock parameter from the Intent, then loads a bundled HTML page that
 * fetches the report itself through a JavaScript bridge. Moving to another report changes
 * currentRecord and infoDetailPath together, refreshes the end-of-list button images and reloads
 * the page. The options menu closes the screen, refreshes the page, shares, or opens the stock's
 * time-share view.
 */
package com.belvolor.stock.activity.info.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.ShareUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.custom.view.ShareDialog;
import com.belvolor.stock.activity.db.DBService;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.List;

/**
 * 财经报道详细页面
 * 
 */
public class FinancialReportDetailActivity extends BaseActivity {
	/** 当前财经报道标题 */
	private String title;
	/** 当前页面在列表中的索引 */
	private int currentRecord;
	/** 当前页面展示的财经报道详细页面的路径 */
	private String infoDetailPath;
	/** 上一篇、下一篇按钮 */
	private ImageView previousBtn, nextBtn;
	/** 分享按钮 */
	private ImageView shareBtn;
	/** 财经报道详细内容展示页面 */
	private WebView infoDetailWebView;
	/** 财经报道列表 */
	private List<ChannelModel> channelModelList;
	private ShareUtil shareUtil;
	//股票参数：名称-代码-市场类型
	private String param = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.financial_report_detail);

		findViews();
		initUI();
		shareUtil = new ShareUtil(this);
		this.setLeftTitle(getIntent().getStringExtra(
				"secondLevelName"));
		channelModelList = getIntent().getParcelableArrayListExtra(
				"modelList");
		// Defaults to -1 when the Intent has no index; with -1 neither button shows its
		// end-of-list image unless the list is empty.
		currentRecord = getIntent().getIntExtra("currentRecord",
				-1);
		title = getIntent().getStringExtra("title");
		//股票参数，用于查看分时
		param = getIntent().getStringExtra("param");
		// Must run after initUI and after channelModelList is read, because it uses both buttons
		// and the list size.
		setBgColor();
		
		infoDetailWebView = (WebView) findViewById(R.id.info_detail_webview);
		infoDetailWebView.setBackgroundColor(getResources().getColor(R.color.solid_black));
		
		final WebSettings webSettings = infoDetailWebView.getSettings();
		// The asset page and the bridge added in loadWebView need JavaScript enabled.
		webSettings.setJavaScriptEnabled(true);
		infoDetailWebView.setHorizontalScrollBarEnabled(false);
		infoDetailWebView.setVerticalScrollBarEnabled(false);
		infoDetailWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		infoDetailWebView.setWebViewClient(new WebViewClient() {
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		infoDetailPath = getIntent().getStringExtra(
				"detailUrl");
		loadWebView();
	}

	/**
	 * set up the background
	 */
	private void setBgColor() {
		// 设置前一页面按钮的背景色
		previousBtn.setImageDrawable(currentRecord == 0 ? resources
				.getDrawable(R.drawable.left_end_on) : resources
				.getDrawable(R.drawable.share_left_layout));
		// 设置后一页按钮的背景色
		nextBtn.setImageDrawable(currentRecord == channelModelList.size() - 1 ? resources
				.getDrawable(R.drawable.right_end_on) : resources
				.getDrawable(R.drawable.share_right_layout));
	}

	/**
	 * 装载财经详细内容展示页面
	 * 
	 * */
	private void loadWebView() {
		// The page address never changes; which report it shows depends only on what returnReqURL
		// returns, so infoDetailPath must be set before this is called.
		String loadUrl = "file:///android_asset/www/zjbb.html";
		// The bridge methods read the fields when the page calls them, so they always return the
		// current infoDetailPath and the user's token and id.
		infoDetailWebView.addJavascriptInterface(new Object() {
			public String returnReqURL() {
				return infoDetailPath;
			}
			public String returnUserToken() {
				return user.getUserToken();
			}
			public String returnUserId() {
				return user.getUid();
			}
		}, "financialReport");
		infoDetailWebView.loadUrl(loadUrl);
	}

	private void initUI() {
		shareBtn = (ImageView) findViewById(R.id.share);
		nextBtn = (ImageView) findViewById(R.id.nextInfo);
		previousBtn = (ImageView) findViewById(R.id.previousInfo);
		shareBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		previousBtn.setOnClickListener(this);
	}

	public void onClick(View view) {
		super.onClick(view);
		/**
		 * 设置默认的分享前缀、分享内容文字、分享后缀 数据库链接
		 */
		String shareContent, blogShareContent, sharePrefix, shareSuffix, newsAdv;
		sharePrefix = user.getSharePrefix();
		newsAdv = user.getNewsShareAd();
		shareSuffix = user.getShareSuffix();
		
		int viewId = view.getId();
		// This link is appended to the microblog and SMS share texts.
		String huaguUrl = "http://d.stockapp.example";
		
		DBService dbService = new DBService(this);
		dbService.open();
		// Before navigating, marks the neighbouring report read in the database and raises the
		// global flag, but only if that neighbour exists and was unread; for example, with five
		// reports and currentRecord 4, pressing next changes nothing here.
		switch (view.getId()) {
			case R.id.nextInfo:
				if (currentRecord < channelModelList.size() - 1
						&& !dbService.isRead(
								channelModelList.get(currentRecord + 1))) {
					Constants.NEWS_HAS_CLICK_NEXTORPRE = true;
					dbService.update(channelModelList.get(currentRecord + 1));
				}
				break;
			case R.id.previousInfo:
				if (currentRecord >= 1
						&& !dbService.isRead(
								channelModelList.get(currentRecord - 1))) {
					Constants.NEWS_HAS_CLICK_NEXTORPRE = true;
					dbService.update(channelModelList.get(currentRecord - 1));
				}
				break;
		}
		// Taken before getDetailPathByIndex runs, so it holds the title of the report shown when
		// the button was pressed.
		shareContent = title;
		dbService.close();
		blogShareContent = sharePrefix + shareContent + huaguUrl + shareSuffix;
		
		if (R.id.share == viewId) {
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.show();
		} else if (R.id.nextInfo == viewId) {
			getDetailPathByIndex("next");
		} else if (R.id.previousInfo == viewId) {
			getDetailPathByIndex("previous");
		} else if (R.id.tecent_share == viewId) {
			shareUtil.tecentShare(blogShareContent);
		} else if (R.id.xinlang_share == viewId) {
			shareUtil.xinlangShare(blogShareContent);
		} else if (R.id.email_share == viewId) {
			ShareUtil.emailShare(this, sharePrefix + shareContent, newsAdv);
		} else if (R.id.sms_share == viewId) {
			ShareUtil.smsShare(this, sharePrefix + shareContent + huaguUrl	+ shareSuffix);
		}
	}
	
	/**
	 * 切换到上一篇或下一篇财经报道，已到列表两端时不切换
	 * @param index "next" 或 "previous"
	 */
	private void getDetailPathByIndex(String index) {
		// Does nothing at either end of the list: with three reports and currentRecord 2, "next"
		// fails the second test, while "previous" moves to index 1 and loads that report's URL
		// with "&amp;" turned back into "&".
		if(!("previous".equals(index)&&
				currentRecord==0)
				&&
				!("next".equals(index)&& 
				(channelModelList.size()-1)==currentRecord)){
			//向前跳转
			if("next".equals(index)){
				// The pre-increment moves the index before the lookup, so currentRecord and
				// infoDetailPath stay in step.
				infoDetailPath = channelModelList.get(
						++currentRecord).getUrl().replaceAll("&amp;", "&");
			}else{//向后跳转
				infoDetailPath = channelModelList.get(
						--currentRecord).getUrl().replaceAll("&amp;", "&");
			}
		
			setBgColor();
			// Keeps title in line with the new report so later shares use its name.
			title = channelModelList.get(currentRecord).getName();
			loadWebView();
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.myinfo_detail, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if(R.id.detail_back_desktop == item.getItemId()) {
			finish();
		}else if(R.id.detail_refresh_data == item.getItemId()) {
			/**
			 * 刷新详细页面
			 */
			infoDetailWebView.loadUrl("javascript:requestData()");
		}else if(R.id.share_subject == item.getItemId()) {
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.show();
		}else if(R.id.view_timeline == item.getItemId()) {
			// param has the form name-code-market: the name runs up to the first dash, the code
			// lies between the first and last dash, and the market type follows the last dash;
			// "ABC-600000-1" gives name "ABC", code 600000 and market 1, and parseByte or parseInt
			// throw NumberFormatException if those parts are not numbers.
			String stockName = param.substring(0,param.indexOf("-"));
			String stockCode = param.substring(param.indexOf("-")+1, param.lastIndexOf("-"));
			String marketType = param.substring(param.lastIndexOf("-")+1);
			MarketModel marketModel = new MarketModel(Byte.parseByte(marketType),
					Integer.parseInt(stockCode),stockName);
			TimeUtil timeUtil = new TimeUtil(this);
			timeUtil.getTime(marketModel);
		}
		// The superclass also sees every item, including those handled above.
		return super.onOptionsItemSelected(item);
	}
}
