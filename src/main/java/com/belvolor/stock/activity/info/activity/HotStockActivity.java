/*
 * Shows a per-stock diagnosis screen in which four top tabs swap local HTML pages in a WebView,
 * and some tabs reveal a row of sub-tab buttons that load related pages. The pages call back
 * through a JavaScript object named "hotStock" to read the stock code, stock name and user
 * details, and to raise this activity's dialogs. The field currentPosition records the active top
 * tab and decides which page each sub-tab button loads. The right-hand sub-tab of the basic tab
 * instead fetches an XML list on a worker thread and hands it to the main thread through a Handler
 * message, which shows the list in place of the WebView and saves its items. Tapping a list item
 * marks it read, fetches its detail on another worker thread and opens the detail activity.
 */
package com.belvolor.stock.activity.info.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.WebViewUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.db.DBService;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.epg.model.adapter.ChannelAdapter;
import com.belvolor.stock.activity.xml.InfoDetailXmlParser;
import com.belvolor.stock.activity.xml.NewsInfoXmlParser;

import java.util.ArrayList;

public class HotStockActivity extends BaseActivity {	
	/**
	 * Read from the "stockCode" intent extra. It is returned to page scripts and built into the
	 * institution-list request URL, and it is null if the extra is absent.
	 */
	private String stockCode;
	private String stockName;
	private Button generalAssessBtn;
	private Button basicAspectBtn;	//基本面分析
	private Button fundAspectBtn;	//资金面分析
	private Button techAspectBtn;	//技术面分析
	private LinearLayout headerBtnsLayout;
	private ScrollView hotStockScroll;
	private WebView hotStockWebView;
	/**
	 * Replaced as a whole by each getJGGD fetch on a worker thread, then read by the handler and
	 * by onItemClick.
	 */
	private ArrayList<ChannelModel> channelModelList;
	
	private ListView jggdListView;
	private TextView descTextView;
	
	private LinearLayout listChannelLayout;
	/**
	 * Dialog id handed to showDialog; onCreateDialog treats every id other than
	 * NETWORK_EXCEPTION_DIALOG as this one.
	 */
	private static final int NO_INFO_DIALOG = 1;
	/**
	 * Index 0 to 3 of the active top tab (general, basic, fund, technical). It is repainted onto
	 * the four tab backgrounds after every click and picks which pages the sub-tab buttons load.
	 */
	private int currentPosition = 0;
	private static final int NETWORK_EXCEPTION_DIALOG = 2;
	private Button headerOneBtn;
	private Button headerLeftBtn;
	private Button headerMiddleBtn;
	private Button headerRightBtn;
	
	private Button twoLeftBtn;
	private Button twoRightBtn;
	private LinearLayout twoHeaderBtnsLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.info_hot_stock);
		
		// The extras must be read before initUI, because initUI builds the screen title from
		// stockName and stockCode.
		stockCode = this.getIntent().getStringExtra("stockCode");
		stockName = this.getIntent().getStringExtra("stockName");
		
		initUI();
		
		hotStockScroll = (ScrollView)findViewById(R.id.info_hot_scroll);
		hotStockWebView = (WebView)findViewById(R.id.info_hot_stock_webview);
	     WebViewUtil.settingWebView(hotStockWebView);
	     // Page scripts reach these methods under the name "hotStock". Any of them can be called
	     // from the loaded HTML pages, not only nrxq.html.
	     hotStockWebView.addJavascriptInterface(new Object()
		 {
			 public String returnStockCode()
			 {
				 Log.d("HotStockActivity", "stockCode:" + stockCode);
				 return stockCode;
			 }
			 public String returnStockName()
			 {
				 return stockName;
			 }
			 public String returnUserToken()
			 {
				 return user.getUserToken();
			 }
			 public String returnUserId()
			 {
				 Log.d("HotStockActivity", user.getUid());
				 return user.getUid();
			 }
			 public void showNetworkDlg()
			 {
				 // WebView calls interface methods on a thread of its own rather than the UI
				 // thread, so the dialog is posted to the UI thread.
				 HotStockActivity.this.runOnUiThread(new Runnable() {
					 public void run() {
						 HotStockActivity.this.showDialog(NETWORK_EXCEPTION_DIALOG);
					 }
				 });
			 }
			 public void showNoInfoDlg()
			 {
				 HotStockActivity.this.runOnUiThread(new Runnable() {
					 public void run() {
						 HotStockActivity.this.showDialog(NO_INFO_DIALOG);
					 }
				 });
			 }
		 }, 
		 "hotStock");
		 // The first page matches tab 0, which initUI already shows as pressed.
		 hotStockWebView.loadUrl("file:///android_asset/www/nrxq.html");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Both title views are built on every call, but only one is used: the network-error text
		// for NETWORK_EXCEPTION_DIALOG and the no-diagnosis text for any other id.
		TextView title = new TextView(this);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		title.setText(getString(R.string.login_to_server_dialog_net_error));
		title.setTextColor(Color.WHITE);
		TextView titleOK = new TextView(this);
		titleOK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleOK.setText(stockName + "该股暂时没有相应的诊断信息，请继续关注！");
		titleOK.setTextColor(Color.WHITE);
		// Dialogs created through showDialog are kept and reused by the framework, so the
		// stockName in the message is fixed when each dialog is first shown.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(HotStockActivity.this, R.style.AlertDialogCustom));
		if(NETWORK_EXCEPTION_DIALOG == id)
		{
			alertDialog.setIcon(null).setCustomTitle(title);
		}
		else
		{
			alertDialog.setIcon(null).setCustomTitle(titleOK);
		}
		alertDialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return alertDialog.create();
	}
	
	private void initUI(){
		headerOneBtn = ((Button)findViewById(R.id.one_head_label));
		headerBtnsLayout = (LinearLayout)findViewById(R.id.dde_chstock_header_btn);
		twoHeaderBtnsLayout = (LinearLayout)findViewById(R.id.two_header_btn);
		// The two-button sub-header appears only for the fund and technical tabs, so it starts
		// hidden.
		twoHeaderBtnsLayout.setVisibility(View.GONE);
		
		headerLeftBtn = ((Button)findViewById(R.id.hotstock_left_btn));
		headerMiddleBtn = ((Button)findViewById(R.id.hotstock_middle_btn));
		headerRightBtn = ((Button)findViewById(R.id.hotstock_right_btn));
		headerLeftBtn.setOnClickListener(this);
		headerMiddleBtn.setOnClickListener(this);
		headerRightBtn.setOnClickListener(this);
		
		twoLeftBtn = ((Button)findViewById(R.id.two_left_btn));
		twoRightBtn = ((Button)findViewById(R.id.two_middle_btn));
		twoLeftBtn.setOnClickListener(this);
		twoRightBtn.setOnClickListener(this);
		
		this.generalAssessBtn = ((Button)findViewById(R.id.hot_stock_general_assess));
		this.basicAspectBtn = ((Button)findViewById(R.id.hot_stock_basic_aspect));
		this.fundAspectBtn = ((Button)findViewById(R.id.hot_stock_fund_aspect));
		this.techAspectBtn = ((Button)findViewById(R.id.hot_stock_tech_aspect));
		// Matches the initial currentPosition of 0, before any click repaints the tabs.
		generalAssessBtn.setBackgroundResource(R.drawable.market_menu_small_pressed);
		generalAssessBtn.setOnClickListener(this);
		basicAspectBtn.setOnClickListener(this);
		fundAspectBtn.setOnClickListener(this);
		techAspectBtn.setOnClickListener(this);
		
		listChannelLayout = (LinearLayout)findViewById(R.id.list_channel_layout);
		descTextView = (TextView)findViewById(R.id.empty);
		jggdListView = (ListView)findViewById(R.id.list_channel);
		jggdListView.setDivider(null);
		jggdListView.setOnItemClickListener(this);
		// The institution list stays hidden until a fetch succeeds and the handler swaps it in for
		// the WebView.
		listChannelLayout.setVisibility(View.GONE);
		
		this.findViews();
		this.setLeftTitle("个股诊断-" + stockName + "(" + stockCode + ")");
		hideHeaderBtns();
	}
	
	/**
	 * Every branch falls through to the common tail, which scrolls to the top and repaints the
	 * four top tabs from currentPosition. Sub-tab clicks leave currentPosition unchanged, so the
	 * top-tab highlight does not move. For example, tapping the fund tab sets currentPosition to
	 * 2, and only fundAspectBtn gets the pressed drawable.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.hot_stock_general_assess:
			currentPosition = 0;
			headerOneBtn.setVisibility(View.VISIBLE);
			hideHeaderBtns();
			twoHeaderBtnsLayout.setVisibility(View.GONE);
			hotStockWebView.loadUrl("file:///android_asset/www/nrxq.html");
			
			break;
		case R.id.hot_stock_basic_aspect:
			currentPosition = 1;
			headerOneBtn.setVisibility(View.GONE);
			// Marks the left sub-tab as active, which matches cwfx.html, the page loaded just
			// below.
			headerLeftBtn.setBackgroundResource(R.drawable.tab_3_c_hover);
			headerMiddleBtn.setBackgroundResource(R.drawable.btn_tab_third_selected);
			headerRightBtn.setBackgroundResource(R.drawable.btn_tab_third_selected);
			hotStockWebView.loadUrl("file:///android_asset/www/cwfx.html");
			showHeaderBtns();
			twoHeaderBtnsLayout.setVisibility(View.GONE);
			break;
		case R.id.hot_stock_fund_aspect:
			headerOneBtn.setVisibility(View.GONE);
			currentPosition = 2;
			// The list may have replaced the WebView earlier, so the fund and technical tabs make
			// the WebView visible again and hide the list.
			hotStockWebView.setVisibility(View.VISIBLE);
			listChannelLayout.setVisibility(View.GONE);
			headerBtnsLayout.setVisibility(View.GONE);
			twoHeaderBtnsLayout.setVisibility(View.VISIBLE);
			twoLeftBtn.setText("资金流向");
			twoRightBtn.setText("主力分析");
			hotStockWebView.loadUrl("file:///android_asset/www/zjlx_gg.html");
			setColor(v);
			break;
		case R.id.hot_stock_tech_aspect:
			headerOneBtn.setVisibility(View.GONE);
			currentPosition = 3;
			hotStockWebView.setVisibility(View.VISIBLE);
			listChannelLayout.setVisibility(View.GONE);
			headerBtnsLayout.setVisibility(View.GONE);
			twoHeaderBtnsLayout.setVisibility(View.VISIBLE);
			twoLeftBtn.setText("市场表现");
			twoRightBtn.setText("趋势分析");
			hotStockWebView.loadUrl("file:///android_asset/www/scbx.html");
			setColor(v);
			break;
		case R.id.hotstock_left_btn:
			// The three-button row is shown only by the basic tab, where currentPosition is 1.
			// From there the left and middle buttons load their pages and bring back the WebView
			// in case the list was showing.
			if(1 == currentPosition)
			{
				hotStockWebView.loadUrl("file:///android_asset/www/cwfx.html");
			}
			hotStockWebView.setVisibility(View.VISIBLE);
			listChannelLayout.setVisibility(View.GONE);
			commonSetHeaderColor(v);
			break;
		case R.id.hotstock_middle_btn:
			if(1 == currentPosition)
			{
				hotStockWebView.loadUrl("file:///android_asset/www/gzyj.html");
			}
			hotStockWebView.setVisibility(View.VISIBLE);
			listChannelLayout.setVisibility(View.GONE);
			commonSetHeaderColor(v);
			break;
		case R.id.hotstock_right_btn:
			commonSetHeaderColor(v);
			// Unlike its neighbours, this button loads no page: it fetches the institution list
			// and relies on the handler to replace the WebView.
			getJGGD();
			break;
		case R.id.two_left_btn:
			// This row is visible only from the fund tab (2) or the technical tab (3), so the else
			// branch serves the technical tab.
			if(2 == currentPosition)
			{
				hotStockWebView.loadUrl("file:///android_asset/www/zjlx_gg.html");
			}
			else
			{
				hotStockWebView.loadUrl("file:///android_asset/www/scbx.html");
			}
			commonTwoHeaderColor(v);
			break;
		case R.id.two_middle_btn:
			if(2 == currentPosition)
			{
				hotStockWebView.loadUrl("file:///android_asset/www/zlfx.html");
			}
			else
			{
				hotStockWebView.loadUrl("file:///android_asset/www/qsfx.html");
			}
			commonTwoHeaderColor(v);
			break;
		default:
			break;
		}
		
		// Resets the scroll position so that each new page or list starts at its top.
		hotStockScroll.scrollTo(0, 0);
		generalAssessBtn.setBackgroundResource(0 == currentPosition ? R.drawable.market_menu_small_pressed : R.drawable.market_menu_small_normal);
		basicAspectBtn.setBackgroundResource(1 == currentPosition ? R.drawable.market_menu_small_pressed : R.drawable.market_menu_small_normal);
		fundAspectBtn.setBackgroundResource(2 == currentPosition ? R.drawable.market_menu_small_pressed : R.drawable.market_menu_small_normal);
		techAspectBtn.setBackgroundResource(3 == currentPosition ? R.drawable.market_menu_small_pressed : R.drawable.market_menu_small_normal);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChannelModel channelModel = channelModelList.get(position);
		
		ImageView itemIcon =  (ImageView)view.findViewById(R.id.channel_list_row_icon);
		TextView tvTitle =  (TextView)view.findViewById(R.id.channel_list_row_title);
		
		DBService dbService = new DBService(this);
		dbService.open();
		// Only unread items are written and restyled, so tapping an item again does not repeat the
		// database update.
		if (!dbService.isRead(channelModel)) {
			dbService.update(channelModel);
			itemIcon.setImageResource(R.drawable.widget_open);
			tvTitle.setTextColor(Color.rgb(85, 85, 85));
		}
		
		dbService.close();
		
		// This local variable shadows the tab-index field and holds the tapped row index. It is
		// passed to the detail screen as "currentPosition".
		final int currentPosition = position;
		// The detail request URL is the item's own URL with the token and id query suffix
		// appended.
		final String detailPath = channelModel.getUrl() + StringUtils.generateTokenAndId();
		this.getDownloadingDlg().show();
		new Thread(new Runnable(){
			public void run(){
				try{
					ChannelModel channelModel = InfoDetailXmlParser.parser(XMLPost.readStream(XMLPost.requestXml(detailPath)));				
					String detailContent = channelModel.getDesc();
					if(detailContent != null && !"".equals(detailContent)){
						// Replaces each occurrence of that entity text in the description with a
						// newline before it is displayed.
						channelModel.setDesc(detailContent.replaceAll("&#xd;", "\n"));
					}
					System.out.println("-----------2-----------");
					Intent intent = new Intent(HotStockActivity.this, NewsInfoDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("currentPosition", currentPosition);
					bundle.putParcelableArrayList("newsInfoList", channelModelList);
					bundle.putParcelable("channelModel", channelModel);
					bundle.putString("secondLevelName", "机构观点");
					// Rows exist only when the handler has set an adapter on a non-empty list, so
					// index 0 is present when a row is tapped.
					bundle.putString("param", channelModelList.get(0).getParam());	
					intent.putExtras(bundle);
					startActivity(intent);
				}catch(Exception e){
					// Network or parse failures are reported through showExceptionToast, and the
					// detail screen is not opened. The finally block closes the progress dialog on
					// success and on failure.
					showExceptionToast(e);
				}finally{
					getDownloadingDlg().dismiss();
				}
			}
		}).start();

	}
	
	private void getJGGD(){
		// The query joins the stock code, the token and id suffix, and reqFileType=xml.
		final String actionUrl = "http://epg.example/epg/institutionPoint.do?"
				+ "stockCode="+stockCode
				+ StringUtils.generateTokenAndId() 
				+ "&reqFileType=xml";
		
		getDownloadingDlg().show();;
		new Thread(new Runnable(){
			public void run(){
				try{
					channelModelList = NewsInfoXmlParser.parserTextListXml(XMLPost.requestXml(actionUrl));
					// The handler is created with the activity on the main thread, so the view
					// changes in handleMessage run on the UI thread.
					handler.sendEmptyMessage(1);
				}catch(Exception ex){
					showExceptionToast(ex);
				}finally{
					getDownloadingDlg().dismiss();
				}
			}
		}).start();
	}
		
	private Handler handler =  new Handler(){
		public void handleMessage(Message message){
			// The WebView is hidden and the list layout shown even when the result is null or
			// empty. In that case the text and the adapter keep whatever they held before.
			if(1 == message.what) 
			{
				hotStockWebView.setVisibility(View.GONE);
				listChannelLayout.setVisibility(View.VISIBLE);
				
				if(null != channelModelList && channelModelList.size() > 0)
				{
					// The first item's description serves as the text above the list.
					descTextView.setText(channelModelList.get(0).getDesc());
					ChannelAdapter channelAdapter = new ChannelAdapter(HotStockActivity.this, LayoutInflater.from(HotStockActivity.this), channelModelList);
					jggdListView.setAdapter(channelAdapter);
					storeNews();
				}
			}
		}
	};
	
	/**
	 * Saves every item of the current list through DBService, opening and closing the database for
	 * each call, and writes nothing when the list is null or empty.
	 */
	protected void storeNews() {
		DBService dbService = new DBService(this);
		dbService.open();
		if(null != channelModelList && channelModelList.size() > 0)
		{
			for (ChannelModel channelModel2 : channelModelList) 
			{
				dbService.save(channelModel2);
			}
			
		}
		dbService.close();
	}

	private void commonSetHeaderColor(View v)
	{
		// The clicked sub-tab gets the tab_3_c_hover drawable and the other two get
		// btn_tab_third_selected. This is the same pairing the basic tab uses to mark its left
		// button active.
		headerLeftBtn.setBackgroundResource(R.id.hotstock_left_btn == v.getId() ? R.drawable.tab_3_c_hover : R.drawable.btn_tab_third_selected);
		headerMiddleBtn.setBackgroundResource(R.id.hotstock_middle_btn == v.getId() ? R.drawable.tab_3_c_hover : R.drawable.btn_tab_third_selected);
		headerRightBtn.setBackgroundResource(R.id.hotstock_right_btn == v.getId() ? R.drawable.tab_3_c_hover : R.drawable.btn_tab_third_selected);
	}
	
	private void commonTwoHeaderColor(View v)
	{
		// Uses the same pairing for the two-button row, keyed on which of its two ids was clicked.
		twoLeftBtn.setBackgroundResource(R.id.two_left_btn == v.getId() ? R.drawable.tab_3_c_hover : R.drawable.btn_tab_third_selected);
		twoRightBtn.setBackgroundResource(R.id.two_middle_btn == v.getId() ? R.drawable.tab_3_c_hover : R.drawable.btn_tab_third_selected);
	}
	
	/**
	 * Marks the left button of the two-button row as active, whichever view is passed in, because
	 * the fund and technical tabs first load their left-hand page.
	 */
	private void setColor(View v)
	{
		twoLeftBtn.setBackgroundResource(R.drawable.tab_3_c_hover);
		twoRightBtn.setBackgroundResource(R.drawable.btn_tab_third_selected);
	}
	
	private void hideHeaderBtns()
	{
		headerBtnsLayout.setVisibility(View.GONE);
	}
	
	private void showHeaderBtns()
	{
		headerBtnsLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Uses the menuInflater from the base class.
		menuInflater.inflate(R.menu.refresh_back, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The back item closes the screen. Any other item asks the loaded page to reload its data
		// by calling its requestData() function.
		if(R.id.detail_back_desktop == id)
		{
			finish();
		}
		else
		{
			this.hotStockWebView.loadUrl("javascript:requestData()");
		}
		return true;
	}
}
