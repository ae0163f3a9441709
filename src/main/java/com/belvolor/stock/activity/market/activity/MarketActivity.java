/*
 * Shows one stock's market screen with four data views: time-share chart, K-line, five-level quote
 * and trade detail. The bottom buttons switch between them, and the shared menu type (1 to 4)
 * records which is showing. Each view method builds a request path from the stock held statically
 * in MarketServiceImpl and passes it, with the target view, to MarketServiceImpl to fetch and
 * draw. A daemon timer started in onResume re-runs the current view's method every ten seconds.
 * onStop saves the menu type to preferences, cancels the timer and resets the static view
 * settings, and onRestart restores the saved menu type. The options and context menus add or
 * remove the stock from the user's my-stock list, open the alert screen or open chart dialogs.
 */
package com.belvolor.stock.activity.market.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.custom.view.DetailView;
import com.belvolor.stock.activity.custom.view.HandicapView;
import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.custom.view.TimeLineView;
import com.belvolor.stock.activity.custom.view.layout.BaseRelativeLayout;
import com.belvolor.stock.activity.custom.view.manager.ScreenManager;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.info.activity.HotStockActivity;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.refresher.RefresherListener;
import com.belvolor.stock.activity.market.service.impl.MarketData;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;
import com.belvolor.stock.activity.net.Access.AsyncHttpPost;
import com.belvolor.stock.activity.net.Access.DefaultThreadPool;
import com.belvolor.stock.activity.net.Access.RequestResultCallBack;
import com.belvolor.stock.activity.processor.MarketLayoutProcessor;
import com.belvolor.stock.activity.service.StockMarqueeService;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.xml.NewsInfoXmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Besides its own buttons, the activity is the click listener for BaseRelativeLayout and dialogs
 * and the RefresherListener, but those callbacks do nothing here; all refreshing runs through the
 * timer created in onResume.
 */
public class MarketActivity extends BaseActivity implements BaseRelativeLayout.OnClickListener ,RefresherListener ,android.content.DialogInterface.OnClickListener,DialogInterface.OnMultiChoiceClickListener {

	/*自选股参数*/
	public static final int MY_STOCK_ID = 0;
	
	/*预警参数*/
	public static final int MY_WARNING_ID = 1;
	
	
	/**
	 * Static, so one timer is shared by every instance; onResume and onStop cancel whichever timer
	 * is stored here, even one started by an earlier instance.
	 */
	public static Timer timer = null;
	
	/*当前行情股票*/
	public static MarketModel marketModel = null;
	public static ArrayList<MarketModel> dapanHQList = null;
	
	private MarketLayoutProcessor marketLayoutProcessor = new MarketLayoutProcessor();
	/*分时图按钮*/
	private Button btn_time;
	/*K线按钮*/
	private Button btn_kline;
	/*五档行情按钮*/
	private Button btn_handicap;
	/*成交明细按钮*/
	private Button btn_detailed;
	/*查看更多按钮*/
	private Button btn_more;
	/*资金流向按钮*/
	private Button btn_flowfunds;
	/*个股信息按钮*/
	private Button btn_f10;
	/*个股诊断按钮*/
	private Button btn_stock_diagnosis;
	/*相关资讯按钮*/
	private Button btn_related_information;
	/**
	 * Holds this activity so the service can post fetched data back to its views; onCreate sets
	 * the activity on it again before any request is made.
	 */
	private MarketServiceImpl marketServiceImpl = new MarketServiceImpl(this); 
	
	/*
	 * add、del alert dialog
	 * */
	public static final int ADD_ALERT_DIALOG = 1;
	public static final int DEL_ALERT_DIALOG = 2;
	
	public static MarketModel minuteTimeHeadMarketModel = null;
	
	public MarketServiceImpl getMarketServiceImpl() {
		return marketServiceImpl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before anything else in the try block, so the base setup is done before the layout
		// dispatch and the view lookups below.
		super.init();
        try
        {
        	setLeftTitle(getIntent().getStringExtra("secondLevelName"));
        	
        	marketServiceImpl.setActivity(this);
        	// Given the launching intent, the extra key "layoutID" and this activity; the button
        	// and chart lookups after it depend on the views being present when they run.
        	marketLayoutProcessor.dispatcher(getIntent(), "layoutID", this);
        	btn_time = (Button) findViewById(R.id.minute_line_btn_minuteline);
        	btn_kline = (Button) findViewById(R.id.minute_line_btn_kline);
        	btn_handicap = (Button) findViewById(R.id.minute_line_btn_handicap);
        	btn_detailed = (Button) findViewById(R.id.minute_line_btn_detail);
        	btn_more = (Button) findViewById(R.id.minute_line_btn_more);
        	btn_flowfunds = (Button) findViewById(R.id.minute_line_btn_flow_funds);
        	btn_f10 = (Button) findViewById(R.id.minute_line_btn_f10);
        	btn_stock_diagnosis = (Button) findViewById(R.id.minute_line_btn_diagnosis);
        	btn_related_information = (Button) findViewById(R.id.minute_line_btn_related_information);
        	//如果跳转 则默认显示分时图
        	btn_time.setBackgroundResource(R.drawable.market_menu_small_pressed);
        	
            TimeLineView timeLineView = (TimeLineView) findViewById(R.id.minute_line_minuteline_view);
            // Both charts get the same long-press menu, built fresh each time so its first item
            // reads add or delete according to the current my-stock list.
            setContextMenuListener(timeLineView);
            KLineView klineView = (KLineView) findViewById(R.id.minute_line_kline_view);
            setContextMenuListener(klineView);
            
            /*默认清空盘口数据*/
            MarketData.pankouModel = null;
            MarketData.pankouUrl = null;
            MarketData.handicapView = null;
        }catch (Exception e) {
        	e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Cancels any running timer before making a new one; without this, each resume would add
		// another ten-second task and requests would pile up.
		if(null != timer){
    		timer.cancel();
		}
		
		// A daemon timer, so its thread does not keep the process alive; run() executes on that
		// thread, not the UI thread.
		timer = new Timer(true);
		/*每10秒刷新当前菜单的行情数据*/
		timer.schedule(new TimerTask() {
			public void run() {
				// Chooses the refresh by the static menu type: 1 redraws the time-share chart with
				// type 1, 2 reloads the K-line for the saved cycle with refreshType "timer", and 3
				// and 4 refresh the quote and detail views only after the checks below.
				if(1 == MarketActivity.getMenuType()){
					minuteLineView(getCurrentMarketModel() ,1);
				}else if(2 == MarketActivity.getMenuType()){
					kLineView(getCurrentMarketModel(), KLineView.currentLineCycle,"timer");
				}else if(3 == MarketActivity.getMenuType()){
					/*五档行情没权限时不让刷新，也不让显示界面*/
					if(null != BaseActivity.user && (StringUtils.hasPurchased(BaseActivity.user.getProductCodes(), "2040") || 10 != HandicapView.status)){
						handicapView(getCurrentMarketModel(), HandicapView.status,1);
					}
				}else if(4 == MarketActivity.getMenuType() && null != BaseActivity.user
						&& (StringUtils.hasPurchased(BaseActivity.user.getProductCodes(), "3000") || 1 != DetailView.type)){
					/*明细行情报价没权限时不让刷新，也不让显示界面*/
					detailView(getCurrentMarketModel(), DetailView.type);
				}
			}
		}, new Date(),10000L);
		
		startService(new Intent(getApplicationContext(), StockMarqueeService.class));

	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		// Restores the menu type saved in onStop; if nothing was saved, it falls back to 1, the
		// time-share chart.
		setMenuType(sharedPrefs.getInt("marketMenuType", 1));
	} 
	
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("MarketActivity onStop method was invoked");
		stopService(new Intent(getApplicationContext(),StockMarqueeService.class));
		
		//Here to preserve the menu status
		SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(this);
		// Saves the menu type before setMenuType(0) below; reversed, the stored value would always
		// be 0.
		sharedPrefs.edit().putInt("marketMenuType",this.getMenuType()).commit();
		
		//Reset all the fields related to stocks
		setMenuType(0);
		// Puts the static view settings back to their starting values (quote status 5, detail type
		// 0, fuQuanType 2, technical index 0), so the next stock opens with the default views.
		HandicapView.status = 5;
		DetailView.type = 0;
		KLineView.fuQuanType = 2;
		KLineView.technicalIndex = 0;

		if(null != timer){
    		timer.cancel();
		}
	}

	@Override
	public void OnTitleClickListener(View view) {
	}

	@Override
	public void OnContentItemClickListener(View view) {
	}


	@Override
	public void startMarketTask(TimerTask timerTask) {
	}

	@Override
	public void stopMarketTask() {
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilds the menu every time it is shown, so the items always match the current menu
		// type and my-stock state.
		super.onCreateOptionsMenu(menu);
		MarketModel marketModel = MarketServiceImpl.getOnItemClickedMarketModel();
		menu.clear();
		// Types 3 and 4 share one menu; any other value, such as the 0 set in onStop, leaves the
		// menu empty.
		switch (menuType) {
			case 1:
				menuInflater.inflate(R.menu.market_timeline_not_add_stock_menu, menu);
				break;
			case 2:
				menuInflater.inflate(R.menu.market_kline_not_add_stock_menu, menu);
				break;
			case 3:
				menuInflater.inflate(R.menu.market_other_menu, menu);
				break;
			case 4:
				menuInflater.inflate(R.menu.market_other_menu, menu);
				break;
			default:
				break;
		}
		
		// Only menus that have the add_stock item are retitled; when the stock is already a
		// my-stock, the title changes to the delete text and the same item removes it.
		if(menu.findItem(R.id.add_stock)!=null&&isContain(marketModel)){
			menu.findItem(R.id.add_stock).setTitle(getString(R.string.del_selfchoose_title));
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		MarketModel marketModel = MarketServiceImpl.getOnItemClickedMarketModel();
		// Fills the model's market-type and security-code strings from its numeric market ID and
		// formatted code before dispatch, so later handlers that pass this shared model on have
		// them set.
		marketModel.setChStockMarketType(String.valueOf(marketModel.getMarketID()));
		marketModel.setChStockSecuCode(StringUtils.stockCodeToString(marketModel.getStockCode()));
		switch (menuType) {
			case 1:
				minuteTimeMenuSelected(id);
				break;
			case 2:
				kLineMenuSelected(id);
				break;
			case 3:
				handicapMenuSelected(id);
				break;
			case 4:
				detailMenuSelected(id,marketModel);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	  @Override
	    public boolean onContextItemSelected(MenuItem item) {
			switch (item.getItemId()) {
				// These ids are the item ids added to the chart context menu in
				// setContextMenuListener, so the two lists must stay in step.
				case MY_STOCK_ID:
					addOrDelMyStock();
				break;
				case MY_WARNING_ID:
					setMyAlert();
				break;
			}	
	        return true;
	    }
	  
	  /**
	   * @return 当前点击或定时刷新的model
	   */
	  private MarketModel getCurrentMarketModel() {
		  // Reads the stock last clicked, held statically in MarketServiceImpl, so timer ticks
		  // always follow whichever stock is selected at that moment.
		  return MarketServiceImpl.getOnItemClickedMarketModel();
	  }
	  private void addOrDelMyStock(){
			// Toggles: removes the stock if it is already a my-stock, otherwise adds it.
			// Exceptions from removal are shown as a toast.
			if(isContain(getCurrentMarketModel())){
				try {
					// removeMyStock returns the message text that the toast shows.
					ToastUtil.promptShortTime(MarketActivity.this, marketServiceImpl.removeMyStock(getCurrentMarketModel()));
				} catch (Exception e) {
					showExceptionToast(e);
				}
			}else{
				marketServiceImpl.addMyStock(null,getCurrentMarketModel());
				}
		}
		
		private void setMyAlert(){
			Intent intent = new Intent();
			intent.putExtra("model", (Parcelable)MarketServiceImpl.getOnItemClickedMarketModel());
			// Users whose role is "1" are sent to ChangeAccountActivity with a title, info text
			// and type, and never reach the alert screen.
			if("1".equals(BaseActivity.user.getRole())){
				intent.putExtra("secondLevelName", "我的预警");
				intent.putExtra("loginShowInfo", "股票价格免费短信预警，注册用户赠送30条免费预警短信。当股价达到用户设定的价位时，系统会发送短信进行预警，帮助用户把握个股操作时机，使用户无论身在何地都可完成对个股的监控与关注。");
				intent.putExtra("type", "实时行情");
				ScreenManager.forwardScreen(MarketActivity.this, intent, ChangeAccountActivity.class);
				return;
			}
			// The alert screen is started by class name and receives the stock as the "model"
			// Parcelable extra.
			intent.setClassName(MarketActivity.this, "com.belvolor.stock.activity.market.activity.MyAlertActivity");
			startActivity(intent);
			
		}
	  
	private void minuteTimeMenuSelected(int id) {	
		switch (id) {
			case R.id.refresh_data:
				minuteLineView(getCurrentMarketModel(),1);
			break;
			case R.id.add_stock:
				addOrDelMyStock();
			break;
		    case R.id.setting_warning:
		    	setMyAlert();
	        break;
			case R.id.back_desktop:
				finish();
			break;
			case R.id.choice_index:
				showDialog(55);
			break;
		}
	}		
	
	private void kLineMenuSelected(int id) {	
		switch (id) {
		case R.id.add_stock:
		// Add and delete both call the toggle, which chooses the direction from current list
		// membership, not from the item pressed.
		case R.id.delete_stock:
			addOrDelMyStock();
		break;
	     case R.id.setting_warning:
			setMyAlert();
        break;
		case R.id.kline_cycle:
			showDialog(10);
		break;
		case R.id.technical_index:
			showDialog(13);
		break;
		case R.id.back_desktop:
			finish();
		break;
		case R.id.xd:
			showDialog(21);
		break;		
		case R.id.l2_index:
			showDialog(24);
		break;
		case R.id.fresh_data:
			// Unlike the timer, a manual refresh shows the loading dialog and passes "ordinary",
			// so kLineView passes true as its last argument instead of false.
			getDownloadingDlg().show();
			kLineView(getCurrentMarketModel(), KLineView.currentLineCycle, "ordinary");
		break;
		}
	}	
	
	private void handicapMenuSelected(int id) {	
		switch (id) {
			case R.id.refresh_data:
				handicapView(MarketServiceImpl.getOnItemClickedMarketModel(), HandicapView.status,1);
			break;
			case R.id.add_stock:
				addOrDelMyStock();
			break;
		    case R.id.setting_warning:
		    	setMyAlert();
		    break;
	        case R.id.back_desktop:
	        	finish();
	        break;
		}
	}
	
	private void detailMenuSelected(int id,MarketModel marketModel) {	
		switch (id) {
		case R.id.refresh_data:
			detailView(MarketServiceImpl.getOnItemClickedMarketModel(), DetailView.type);
		break;
		case R.id.add_stock:
			addOrDelMyStock();
		break;
	    case R.id.setting_warning:
	    	setMyAlert();
        break;
		case R.id.back_desktop:
			finish();
		break;
		}
	}
	
	@Override
	public void onClick(View view) {
		// The base handler runs first; the title's right-hand button is then ignored so it does
		// not change the selected tab.
		super.onClick(view);
		if(view == null){
			return ;
		}
		if(R.id.main_title_right == view.getId()){
			return ;
		}
		
		MarketModel marketModel = MarketServiceImpl.getOnItemClickedMarketModel();
		// For example, a stock named A with formatted code 600000 sets the left title to
		// "A(600000)".
		setLeftTitle(marketModel.getStockName()+"("+StringUtils.stockCodeToString(marketModel.getStockCode())+")");
		int id = view.getId();
		setSelectedBtn(id);
		// The loading dialog is skipped for more, diagnosis, fund flow and F10, since those open
		// another screen, a dialog or a button row and start no data request from this view.
		if(R.id.minute_line_btn_more != id && R.id.minute_line_btn_diagnosis != id 
				&& R.id.minute_line_btn_flow_funds != id && R.id.minute_line_btn_f10 != id){
			getDownloadingDlg().show();
		}
		
		
		switch (id) {
			case R.id.minute_line_btn_flow_funds:{
				Intent intent = new Intent();
				/*将点击的股票信息传入到资金流向界面*/
				intent.putExtra("stockName", marketModel.getStockName());
				intent.putExtra("stockCode", StringUtils.stockCodeToString(marketModel.getStockCode()));
				intent.putExtra("marketId", marketModel.getMarketID());
				// Role "1" users get ChangeAccountActivity instead of the fund-flow screen; the
				// stock extras put above are still sent with it.
				if("1".equals(BaseActivity.user.getRole())){
					intent.setClass(MarketActivity.this, ChangeAccountActivity.class);
					intent.putExtra("secondLevelName", "资金流向");
					intent.putExtra("loginShowInfo", "以L2数据为基础，对市场资金流向进行统计和实时监控，找出受到市场资金重点关注的个股和板块。提供多个周期的板块和个股实时监控。可查看沪深A股及各行业当日、3天、5天、10天、20天资金流入流出情况,及成交大小资金的分布情况，并图形化显示，便于投资人观察一段时间内大资金的异动，主力增减仓的态度，查询各大板块资金进出，寻找当前的市场热点。");
					intent.putExtra("type", "资金流向");
					startActivity(intent);
					return;
				}
					intent.setClass(MarketActivity.this, FinancialFlowActivity.class);
				startActivity(intent);
				}
			break;
			case R.id.minute_line_btn_f10:{
				Intent intentF10 = new Intent(MarketActivity.this, F10Activity.class);
				/*将点击的股票信息传入到股票F10材料界面*/
				intentF10.putExtra("stockName", marketModel.getStockName());
				intentF10.putExtra("stockCode", StringUtils.stockCodeToString(marketModel.getStockCode()));
				startActivity(intentF10);
			}
			break;
			case R.id.minute_line_btn_diagnosis:{
				// Opens HotStockActivity only when the flag is 0 and StringUtils.isSHAStock
				// accepts the code; any other stock gets dialog 18 instead.
				if(0 == marketModel.getFlag() && StringUtils.isSHAStock(StringUtils.stockCodeToString(marketModel.getStockCode()), marketModel.getFlag())){
					Intent intentDiagnosis = new Intent(MarketActivity.this, HotStockActivity.class);
					/*将点击的股票信息传入到股票诊断界面*/
					intentDiagnosis.putExtra("stockName", marketModel.getStockName());
					intentDiagnosis.putExtra("stockCode", StringUtils.stockCodeToString(marketModel.getStockCode()));
					
					startActivity(intentDiagnosis);
					return;
				}
				showDialog(18);
			}
			break;
			case R.id.minute_line_btn_related_information:{
				getRelatedInfo();
			}
			break;
			case R.id.minute_line_btn_minuteline:{
				/*
				 * 返回该股的代码信息，显示分时图就设置TimeLineView(0:分时图)，
				 * minuteLineView默认值为分时图TimeLineView(1:5日分时图),当点击5日分时图就设置TimeLineView(1),并调用minuteLineView()
				 * */
				minuteLineView(marketModel,0);
			}
			break;
			case R.id.minute_line_btn_kline:{
				/*根据上次保存的K线周期类型显示K线图并请求服务器数据*/
				kLineView(marketModel, KLineView.currentLineCycle,"ordinary");
			}	
			break;
			case R.id.minute_line_btn_handicap:{
				/*默认显示报价*/
				HandicapView.status = 5;
				handicapView(marketModel, HandicapView.status,0);
			}
			break;
			case R.id.minute_line_btn_detail:{
				/*默认显示明细*/
				DetailView.type = 0;
				detailView(marketModel, DetailView.type);
			}
			break;
			case R.id.minute_line_btn_more:{
				// When this button's text is the information label, it works as a
				// related-information button; otherwise it shows or hides the row of extra
				// buttons.
				if(getResources().getString(R.string.minute_line_btn_information).equals(((Button)view).getText())){
					getRelatedInfo();
					return;
				}
				
				LinearLayout above_LinearLayout = (LinearLayout) findViewById(R.id.minute_line_above_btns);
				if (above_LinearLayout.getVisibility() == View.VISIBLE) {
					/*
					 * 隐藏查看更多中的其它按钮
					 * */
					above_LinearLayout.setVisibility(View.GONE);
				} else {
					/*
					 * 显示查看更多中的其它按钮
					 * */
					above_LinearLayout.setVisibility(View.VISIBLE);
				}}
			break;
		}
	}
	
	/**
	 * 设置当前的点击按钮
	 * @param id
	 */
	private void setSelectedBtn(int id){
		// Each button gets the pressed background only if its id matches; an id matching none of
		// them leaves all nine in the normal state.
		btn_time.setBackgroundResource(R.id.minute_line_btn_minuteline==id?R.drawable.market_menu_small_pressed:R.drawable.market_menu_small_normal);
		btn_kline.setBackgroundResource(R.id.minute_line_btn_kline==id?R.drawable.market_menu_small_pressed:R.drawable.market_menu_small_normal);
		btn_handicap.setBackgroundResource(R.id.minute_line_btn_handicap==id?R.drawable.market_menu_small_pressed:R.drawable.market_menu_small_normal);
		btn_detailed.setBackgroundResource(R.id.minute_line_btn_detail==id?R.drawable.market_menu_small_pressed:R.drawable.market_menu_small_normal);
		btn_more.setBackgroundResource(R.id.minute_line_btn_more==id?R.drawable.market_menu_small_pressed:R.drawable.market_menu_small_normal);
		btn_flowfunds.setBackgroundResource(R.id.minute_line_btn_flow_funds==id?R.drawable.market_menu_small_pressed:R.drawable.market_menu_small_normal);
		btn_f10.setBackgroundResource(R.id.minute_line_btn_f10==id?R.drawable.market_menu_small_pressed:R.drawable.market_menu_small_normal);
		btn_stock_diagnosis.setBackgroundResource(R.id.minute_line_btn_diagnosis==id?R.drawable.market_menu_small_pressed:R.drawable.market_menu_small_normal);
		btn_related_information.setBackgroundResource(R.id.minute_line_btn_related_information==id?R.drawable.market_menu_small_pressed:R.drawable.market_menu_small_normal);
		
	}
	
	/**
	 * 获取相关资讯
	 */
	private void getRelatedInfo(){
		// Cancels pending requests first, so a slower earlier response cannot overwrite this one.
		cancelRequest();
		getDownloadingDlg().show();
		String url = "http://epg.stockquote.example/epg/relativeInfoList.do?stockCode="+StringUtils.stockCodeToString(MarketServiceImpl.getOnItemClickedMarketModel().getStockCode())+StringUtils.generateTokenAndId();
		// A flag of 1 appends the index parameter to the request.
		if(1 == MarketServiceImpl.getOnItemClickedMarketModel().getFlag()){
			url = url + "&isindex=1";
		}
		// A final copy is needed so the callback can pass the exact request URL to the next screen
		// as its refresh URL.
		final String relativeInfoRequestUrl = url;
		AsyncHttpPost httpPost = new AsyncHttpPost(2,url, null, "utf-8",new RequestResultCallBack(){

			@Override
			public void onFail(Exception ex) {
				getDownloadingDlg().dismiss();
				showExceptionToast(ex);
			}

			@Override
			public void onSuccess(final Object obj) {
				try
				{				
					// The response stream is parsed into a list of ChannelModel items and passed
					// to RelativeInfoActivity as a Parcelable list extra.
					ArrayList<ChannelModel> newsInfoList = NewsInfoXmlParser.parserTextListXml((InputStream) obj);
					Intent intent = new Intent(MarketActivity.this, RelativeInfoActivity.class);
					intent.putParcelableArrayListExtra("newsInfoList", newsInfoList);
					intent.putExtra("refreshUrl", relativeInfoRequestUrl);
					intent.putExtra("secondLevelName", "相关资讯");
					
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					MarketActivity.this.startActivity(intent);
				}
				catch (Exception e)
				{
					showExceptionToast(e);
				}
				finally
				{
					// Runs whether parsing succeeds or throws, so the loading dialog never stays
					// open after a response.
					getDownloadingDlg().dismiss();
				}
			}			
		});
		DefaultThreadPool.getInstance().execute(httpPost);
		// The request runs on the shared thread pool and is recorded in the activity's request
		// list.
		getmRequestList().add(httpPost);
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if(keyCode ==KeyEvent.KEYCODE_BACK){
		    	// Pending requests are cancelled before the normal back handling closes the
		    	// screen.
		    	cancelRequest();
		    }
	    return super.onKeyDown(keyCode, event);
		} 
	    
	 /**
	  * 绘制分时图
	  * @param marketModel 目标股票的model
	  * @param type 分时图请求类型
	  * */
	 private synchronized void minuteLineView(final MarketModel marketModel,int type) {
			setMenuType(1);
		 
		 final TimeLineView timeLineView = (TimeLineView) findViewById(R.id.minute_line_minuteline_view);
		 
		// A market ID of 1 and code 600000 give the code "1_600000_0", joined with underscores.
		final String codeOne = (int) marketModel.getMarketID()+"_"+StringUtils.stockCodeToString(marketModel.getStockCode())+"_0";
		final String url1 = "http://203.0.113.10:80/QuoteZ.dll?USER=YOUR_USER_ID?CMD=ZST_L2&CODE=" + codeOne;
		// The URL is stored on MarketServiceImpl before the fetch starts, so the service knows
		// which request is current.
		MarketServiceImpl.setCurRequestURL(url1);
		 // type is 0 for a tab click and 1 for the timer and the refresh item.
		 marketServiceImpl.getTimeLineInViews(url1, timeLineView,type);
	}

		private void setContextMenuListener(View view){
			View.OnCreateContextMenuListener menuListener = new View.OnCreateContextMenuListener() {
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					// No menu items are added while TimeLineView.isMoving is set, so a drag on the
					// chart does not open the menu.
					if(!TimeLineView.isMoving){
						MarketModel marketModel = MarketServiceImpl.getOnItemClickedMarketModel();
						if(isContain(marketModel)){
							menu.add(0, MY_STOCK_ID, 0, "删除自选");
							menu.add(0, MY_WARNING_ID, 0, "设置预警");
						}else{
							menu.add(0, MY_STOCK_ID, 0, "加入自选");
							menu.add(0, MY_WARNING_ID, 0, "设置预警");
						}	
					}
				}
			};

			view.setOnCreateContextMenuListener(menuListener);
		}
	 
	 
	    /**
	     * 绘制K线图
	     * @param marketModel 目标股票的model
	     * @param kLineCycle K线图周期
	     * */
	 private synchronized void kLineView(final MarketModel marketModel,String kLineCycle,final String refreshType) {
		    // Cancels pending requests before a new K-line load, so responses for the old cycle
		    // are dropped.
		    cancelRequest();
			setMenuType(2);
			final KLineView kLineView = (KLineView)findViewById(R.id.minute_line_kline_view);
			// Unlike the time-share code, this has no "_0" suffix: market 1 and code 600000 give
			// "1_600000", followed by a comma and the cycle.
			final String codeOne = (int) marketModel.getMarketID()+"_"+StringUtils.stockCodeToString(marketModel.getStockCode());
			
			// A null or empty cycle falls back to "D1".
			if(StringUtils.isNull(kLineCycle)){
				kLineCycle = "D1";
			}
			
	        String path = "http://quote.stockquote.example/QuoteZ.dll?USER=YOUR_USER_ID?CMD=KLINE&CODE="
	        +codeOne+","+kLineCycle+",-1_110?CMD=ZXG_MINI&CODE=0_000001,1_399001,1_399300";
			// The last argument is false only for timer refreshes and true for clicks and manual
			// refreshes.
			marketServiceImpl.getKLineInViews(path, kLineView,kLineCycle,refreshType,marketModel,!"timer".equals(refreshType));
		}
	 
	 
	 
	    /**
	     * 绘制五档行情图
	     * @param marketModel 目标股票的model
	     * @param status 行情状态
	     * */
	 private synchronized void handicapView(MarketModel marketModel, int status,int type) {
			setMenuType(3);
			
		    // The quote and detail requests use "|" as the separator, so market 1 and code 600000
		    // give "1|600000".
		    final String codeOne = (int) marketModel.getMarketID()+"|"+StringUtils.stockCodeToString(marketModel.getStockCode());
			final String path;
			/*根据行情状态选择五档Url*/
			if(5 == status){
				path = "http://quote.stockquote.example/Quote.dll?USER=YOUR_USER_ID?CMD=HQ&CODE="+codeOne;
			}else{
				path = "http://quote.stockquote.example/Quote.dll?USER=YOUR_USER_ID?CMD=HQ2&CODE="+codeOne;
			}
		    final HandicapView handicapView = (HandicapView) findViewById(R.id.handicapview);
				/*在ui线程显示五档视图*/
			 runOnUiThread(new Runnable() {
			    public void run() {
			    	handicapView.setVisibility(0);	
			    }
			});
			 
					// type is 0 for a tab click and 1 for the timer and refresh paths, and is
					// passed on unchanged.
					marketServiceImpl.getHandicapInViews(path, handicapView,status,type);
		}
	 
private void downDlgShowOnUI() {
	// Posts the show call to the UI thread, so the dialog can be opened from worker threads.
	runOnUiThread(new Runnable() {
	    public void run() {
	    	getDownloadingDlg().show();
	    }
	});
		
	}
	 
	    /**
	     * 绘制明细数据图
	     * @param marketModel 目标股票的model
	     * @param type 刷新请求类型
	     * */
	 private synchronized void detailView(final MarketModel marketModel, int type) {
			// Also synchronized for timer and UI thread calls; it sets the menu type to 4.
			setMenuType(4);

		    // Market 1 and code 600000 give "1|600000|-1|50|", with the last two fields fixed.
		    final String codeOne = (int) marketModel.getMarketID()+"|"+StringUtils.stockCodeToString(marketModel.getStockCode())+"|-1|50|";
			final String path;
			/*根据类型选择明细Url*/
			if(0 == type){
				path = "http://quote.stockquote.example/Quote.dll?USER=YOUR_USER_ID?CMD=TICK&CODE="+codeOne;
			}else{
				path = "http://quote.stockquote.example/Quote.dll?USER=YOUR_USER_ID?CMD=TICK_L2&CODE="+codeOne;
			}
		 
			 final DetailView detailView = (DetailView) findViewById(R.id.detailview);
		
		 	// Made visible on the UI thread for the same reason as the quote view.
		 	runOnUiThread(new Runnable() {
			    public void run() {
			        detailView.setVisibility(0);
			    }
			});

		    marketServiceImpl.getDetailInViews(path, detailView,type);
			
		}
	 
	 public MarketLayoutProcessor getMarketLayoutProcessor() {
			return marketLayoutProcessor;
	 }

	 public void setMarketLayoutProcessor(MarketLayoutProcessor marketLayoutProcessor) {
			this.marketLayoutProcessor = marketLayoutProcessor;
	 }
	 
	 
	 
	

	/**
	 * 判断当前股票是否存在自选中的股票
	 * @param model
	 * @return
	 */
	private boolean isContain(MarketModel model){	
		boolean isContain = false;
		// Linear scan of the user's my-stock list using MarketModel.equals; it stops at the first
		// match, and an empty list gives false.
		List<MarketModel> list = BaseActivity.user.getMyStockList();
		for (MarketModel myStockModel : list) {
			if(model.equals(myStockModel)){
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
