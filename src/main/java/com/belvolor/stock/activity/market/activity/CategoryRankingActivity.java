/*
 * Shows a paged, sortable ranking of market quotes for one category and keeps it up to date. The
 * first page arrives in the launching intent. Later pages, sort changes and spinner changes build
 * a quote URL from hqURLParam, sortType and dataCountOffset and post it on a background thread
 * through refresh, which hands the parsed list to handler for drawing on the UI thread. A static
 * Timer started in onResume reruns refresh every six seconds while auto refresh is on, and onStop
 * cancels it. pageCount and dataCountOffset always change together under sortLock.
 */
package com.belvolor.stock.activity.market.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.SortUtil;
import com.belvolor.stock.activity.common.tools.SysUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.custom.view.MarketListView;
import com.belvolor.stock.activity.custom.view.MyScrollView;
import com.belvolor.stock.activity.custom.view.layout.BaseRelativeLayout;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.tag.HolderTag;
import com.belvolor.stock.activity.service.StockMarqueeService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *         The category ranking activity;
 */
public class CategoryRankingActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, BaseRelativeLayout.OnClickListener{
	
	private Spinner mCatRankSpinner;
	/**
	 * Base quote URL of the current category; it starts from the intent extra and the spinner
	 * replaces it, and refresh appends sortType and dataCountOffset to it.
	 */
	private String hqURLParam = null;
	private MarketListView mCatRankListView;
	/**
	 * Latest list received; the worker thread in refresh writes it and handler reads it on the UI
	 * thread.
	 */
	public List<MarketModel> mCategoryRankingList;
	/**
	 * Zero-based page index; the row offset sent to the server is pageCount * 30.
	 */
	public  int pageCount = 0;
	/**
	 * Paging suffix: page size 30 then row offset, e.g. page 2 gives "|30|60".
	 */
	private String dataCountOffset = "|30|0";
	/**
	 * Sort code sent in the URL; the sort dialog replaces it with Constants.sortType[which].
	 */
	private int sortType = 2; 
	/**
	 * Counts spinner selections so the first onItemSelected call sends no request, since the first
	 * page already came with the intent.
	 */
	private int spinnerClickTimes;
	private MyScrollView scrollView;
	private  LinearLayout pageLoadingLayout;	
	private TextView marqueeLeftTextView,marqueeRightTextView;
	/**
	 * Static, so one refresh timer is shared by the class and onResume can cancel whatever timer
	 * is still scheduled.
	 */
	public  static Timer timer;
	private final static int SELECT_SORT_DIALOG = 2;	
	/**
	 * Index chosen in the sort dialog, preselected the next time the dialog is built.
	 */
	private int currentSort = 0;
	private TimeUtil timeUtil = null;
	/**
	 * Intrinsic width of the btn_asc drawable, handed to the list view before it draws rows.
	 */
	public  int bacWidth = 0;
	/**
	 * Guards pageCount and dataCountOffset, which the UI thread and worker threads both change.
	 */
	private Object sortLock = new Object();
	
	/**
	 * Resolves a drawable by name in the app package and returns its intrinsic width in pixels; an
	 * unknown name gives id 0, which getDrawable rejects with Resources.NotFoundException.
	 */
	private int getPicWidth(String picName){
		int idPic = getResources().getIdentifier(picName, "drawable", "com.belvolor.stock.activity");
		Drawable picDrawable = getResources().getDrawable(idPic);
		int picWidth = picDrawable.getIntrinsicWidth();
		return picWidth ;
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.market_category_ranking);
		// Must run before fillMarketListView, which passes this width to the list view.
		bacWidth = getPicWidth("btn_asc");
		// initUI reads mCategoryRankingList from the intent, so the first page shows without a
		// network request.
		initUI();	
		fillMarketListView(mCategoryRankingList);
		timeUtil = new TimeUtil(this);
	}
	
    @Override
	protected void onResume()
	{
		super.onResume();	
		// Cancelling the earlier timer first keeps only one six-second schedule running.
		if (timer!= null)
		{
			timer.cancel();
		}		
			timer = new Timer(true);
		     //立即执行，之后每6秒钟执行一次		     
		    timer.schedule(new TimerTask() {  
		        public void run() 
                {  
		        	// Checked on every tick, so turning auto refresh off takes effect without
		        	// rescheduling.
		        	SysUtil sysUtil = new SysUtil(CategoryRankingActivity.this);
		        	if (sysUtil.isAutoRefresh()) {
			        	// Runs refresh on the timer thread directly, without the loading dialog
			        	// that refreshData shows.
			        	refresh("UIRefresh");
		        	}
                }  
            }, new Date(), 6000L);	
		startService(new Intent(getApplicationContext(), StockMarqueeService.class));
	}
    
	@Override
	protected void onStop()
	{
		super.onStop();
		// Stops the marquee service and the refresh timer while hidden; onResume restarts both.
		stopService(new Intent(getApplicationContext(), StockMarqueeService.class));
		if (timer != null) {
			timer.cancel();
		}
	}
    
	public Timer getTimer()
	{
		return timer;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the remembered sort column and direction before the default key handling
			// runs.
			BaseActivity.user.setCurrentSortColumn("No Column");
			BaseActivity.user.setCurrentSortType("No sort");
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Draws only when mCategoryRankingList holds rows; a null or empty intent list leaves the view
	 * untouched. From onCreate the argument and the field are the same list.
	 */
	private void fillMarketListView(List<MarketModel> zxgOrFirstLoadList) {
		if (this.mCategoryRankingList != null && this.mCategoryRankingList.size() > 0) {
			mCatRankListView.setPicWidth(bacWidth);
			mCatRankListView.setModel(zxgOrFirstLoadList, 15);
		}
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.market_category_rank, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true, so unknown items are consumed as well.
		int idMenuItem = item.getItemId();
		switch (idMenuItem) {
		case R.id.detail_refresh_data:
			refreshData("UIRefresh");
			break;
		case R.id.detail_back_desktop:
			BaseActivity.user.setCurrentSortColumn("No Column");
			BaseActivity.user.setCurrentSortType("No sort");
			this.finish();
			break;
		case R.id.my_stock_sort:
			showDialog(SELECT_SORT_DIALOG);
			break;
		default:
			break;
		}
		
		return true;
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
		                                     new ContextThemeWrapper(this,R.style.AlertDialogCustom));
		final int dialogId = id;
		
		
		if (SELECT_SORT_DIALOG == id) {
			TextView selectSortTextView = new TextView(this);
			selectSortTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			selectSortTextView.setText("选择排序");
			selectSortTextView.setTextColor(Color.WHITE);
			alertDialog.setCustomTitle(selectSortTextView);
			alertDialog.setSingleChoiceItems(Constants.categoryRankingSort, 
					                          currentSort, 
					                          new DialogInterface.OnClickListener() {
 			
							public void onClick(DialogInterface dialog, int which) {
								CategoryRankingActivity.this.currentSort = which;
								// which indexes both Constants.sortType and the header switch
								// below.
								CategoryRankingActivity.this.sortType = Constants.sortType[which];  							
								// Removing rather than dismissing makes showDialog rebuild the
								// dialog, so the new currentSort is preselected next time.
								removeDialog(dialogId);
								TextView selectTextView = null;
								// Maps the choice to its column header in user.getSortTextView();
								// choices 0 and 1 share header 1, and any index above 6 leaves
								// selectTextView null so nothing more happens.
								switch (which) {
									case 0:
									case 1:
										selectTextView = user.getSortTextView()[1];
										break;
									case 2:
										selectTextView = user.getSortTextView()[4];
										break;
									case 3:
										selectTextView = user.getSortTextView()[5];
										break;
									case 4:
										selectTextView = user.getSortTextView()[8];
										break;
									case 5:
										selectTextView = user.getSortTextView()[9];
										break;
									case 6:
										selectTextView = user.getSortTextView()[10];
										break;
									default:
				                        break;
								}
								if (selectTextView != null) {
									HolderTag selectHolderTag = (HolderTag)(selectTextView.getTag());
									// Choice 1 sets direction 0 and every other choice direction
									// 1, e.g. choice 3 marks header 5 with direction 1.
									if (which == 1) {
										selectHolderTag.setSortDirection(0);
									} else {
										selectHolderTag.setSortDirection(1);
									}										
									String sortName = selectTextView.getText().toString();
									int sortColumnX = SortUtil.getSortX(sortName);
									// Only a header text SortUtil recognises (not -1) becomes the
									// current sort and reloads data.
									if (-1 != sortColumnX) {
										BaseActivity.user.setCurrentSortColumn(sortName);
										BaseActivity.user.setCurrentSortType(String.valueOf(selectHolderTag.getSortDirection()));
										synchronized (sortLock) {
											// A new sort always restarts at the first page.
											CategoryRankingActivity.this.dataCountOffset = "|30|0";
											CategoryRankingActivity.this.pageCount = 0;
										}
										refreshData("UIRefresh");
									}
								}
							}
					                        
					}); 			                           
			}
		// Cancel also removes the dialog so it is rebuilt on the next showDialog.
		alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {//忽略 						
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
		    	removeDialog(dialogId);
		    }  
		});	
    return alertDialog.create(); 
	}

	/**
	 * Binds the spinner, list view, paging footer and marquee views, and reads the first page and
	 * base URL from the intent; a missing list extra leaves mCategoryRankingList null.
	 */
	private void initUI() {
		findViews();	
		this.setLeftTitle(this.getIntent().getStringExtra("secondLevelName"));
		
		this.mCatRankSpinner = (Spinner) this.findViewById(R.id.category_ranking_spinner);
		mCatRankSpinner.setOnItemSelectedListener(this);
		ArrayAdapter<String> leftSpinnerAdapter = new ArrayAdapter<String>(this, 
				R.layout.my_spinner_category,	resources.
				                    getStringArray(R.array.market_category_ranking));	
		leftSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCatRankSpinner.setAdapter(leftSpinnerAdapter);
		
		mCatRankListView = (MarketListView) this.findViewById(R.id.market_list_view);
		this.mCatRankListView.setOnClickListener(this);
		this.scrollView = mCatRankListView.getVerticalScrollView();
		// The scroll view gets this activity and the loading footer, which starts hidden.
		this.scrollView.setMyContext(this);
		this.mCategoryRankingList = this.getIntent().
				getParcelableArrayListExtra("categoryRankinglist");
		this.pageLoadingLayout = (LinearLayout) this.findViewById(R.id.pagelayout);
		this.scrollView.setLayout(pageLoadingLayout);
		this.pageLoadingLayout.setVisibility(View.GONE);
		this.hqURLParam = this.getIntent().getStringExtra("hqURLParam");
		
		marqueeLeftTextView = (TextView)this.findViewById(R.id.left_marquee);
		marqueeRightTextView = (TextView)this.findViewById(R.id.right_marquee);
		List<TextView> textViewList = new ArrayList<TextView>();
		textViewList.add(marqueeLeftTextView);
		textViewList.add(marqueeRightTextView);
		// Registers both marquee views with the service's static observer list so it can update
		// them.
		StockMarqueeService.addObserver(textViewList);		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
				
		// Picks the spinner background for landscape or portrait; any other orientation value
		// keeps the current background.
		if (this.getResources().getConfiguration().orientation 
				                      == Configuration.ORIENTATION_LANDSCAPE)
		{
			mCatRankSpinner.setBackgroundResource(R.drawable.select_1_land);
		}
		else if (this.getResources().getConfiguration().orientation
		                              == Configuration.ORIENTATION_PORTRAIT)
		{
			mCatRankSpinner.setBackgroundResource(R.drawable.select_port);
		}
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {		
		// Paging resets even on the ignored first call.
		this.pageCount = 0;
		this.dataCountOffset = "|30|0";
		this.spinnerClickTimes ++;
		if (1 == spinnerClickTimes)
		{
			return;
		}
		// position indexes Constants.categoryRankingArray, so spinner entries and URLs must stay
		// in the same order.
		this.hqURLParam = Constants.categoryRankingArray[position];
		refreshData("UIRefresh");
	}
	
	public void getPageUp()
	{
		synchronized (sortLock) {
			// On page 0 it only prompts; otherwise it steps back one page, e.g. from page 2 the
			// offset becomes "|30|30" and the prompt shows rows 30-60.
			if (this.pageCount == 0)
			{
				ToastUtil.promptShortTime(this,"没有上一页了，已经是第一页！");
			}
			else 
			{				
				this.pageCount --;
				String paraValueString = String.valueOf(this.pageCount * 30);
				this.dataCountOffset = "|30|" + paraValueString;	
				refreshData("UIRefresh");
				ToastUtil.promptShortTime(this,
						"正在加载第"+ this.pageCount * 30 +"-"+
						(this.pageCount + 1) * 30 + "条记录。。。");
			}
		}

	}
	
	public void getPageDown(List<MarketModel> nextPageCateRankingList)
	{
		synchronized (sortLock) {
			// Receives a page-down result from handler message 3; a null result or field undoes
			// the increment PageDownOnThread made.
			if ((nextPageCateRankingList == null) || (mCategoryRankingList == null)) {
				ToastUtil.promptShortTime(this,"已经是最后一页！");
				this.pageCount --;
				this.dataCountOffset = "|30|" + String.valueOf(this.pageCount * 30);
			}
			else 
			{
				// A page shorter than a full page of 30 ends its prompt at offset plus rows, e.g.
				// 12 rows on page 2 gives "60-72".
				if (nextPageCateRankingList.size() < 30)
				{
					ToastUtil.promptShortTime(this,
							"正在加载第"+ this.pageCount * 30 +"-"+
							(this.pageCount * 30 + nextPageCateRankingList.size()) + "条记录。。。");
				}
				else
				{
					ToastUtil.promptShortTime(this,
							"正在加载第"+ this.pageCount * 30 +"-"+
							(this.pageCount + 1) * 30 + "条记录。。。");
				}
				// Message 1 redraws from mCategoryRankingList, which refresh already set to this
				// page.
				Message message = handler.obtainMessage();
				message.what = 1;
				message.sendToTarget();
			}
		}
	}
	
	public void PageDownOnThread()
	{
		synchronized (sortLock) {
			// Advances one page, e.g. 1 to 2 gives "|30|60", and requests it with a
			// non-"UIRefresh" type so the reply returns as message 3 to getPageDown.
			this.pageCount ++;
			this.dataCountOffset = "|30|" + String.valueOf(this.pageCount * 30);	
			refreshData("NOUIRefresh");
		}
	}
	
	private void refreshData(final String paraRefreshType) {
		// refresh dismisses this dialog in its finally block once the worker thread is done.
		getDownloadingDlg().show();
		Thread gettingDataThread = new Thread(new Runnable() {
			public void run() {
				refresh(paraRefreshType);
			}
	    });
		gettingDataThread.start();
	}
	
	private void refresh(String paraRefreshType)
	{		
		String requestXmlString = null;
				
		// e.g. sortType 2 on page 1 appends "2|30|30" to hqURLParam.
		String hqURL = hqURLParam + sortType + dataCountOffset;
		String[] key = {"usertoken", "hqurl", "userid"};
		String[] value = {BaseActivity.user.getUserToken(),
						              hqURL,
						              BaseActivity.user.getUid()};
		requestXmlString = CreateRequestStrUtil.createPostStr("HqRequest", key, value);			
		
		try {
			// Parses the reply into the field, then tells handler: message 1 for "UIRefresh", 3
			// for any other type.
			this.mCategoryRankingList = XMLPost.wrapCategoryRanking(
						 XMLPost.postXml(BaseActivity.user.getHqAddressUrl(), 
								          requestXmlString,
								          "utf-8"));
			Message message = handler.obtainMessage();
			if ("UIRefresh".equals(paraRefreshType))
			{
				message.what = 1;
			}
			else 
			{
				message.what = 3;				
			}
			message.obj = this.mCategoryRankingList; 
			message.sendToTarget();
		} catch (Exception e) {
			// A failed page-down request goes back to the previous page and is reported.
			if (!"UIRefresh".equals(paraRefreshType)) {
				synchronized (sortLock) {
					this.pageCount --;
					this.dataCountOffset = "|30|" + String.valueOf(this.pageCount * 30);
				}
				handler.post(new Runnable() {
					public void run() {
						ToastUtil.promptShortTime(CategoryRankingActivity.this, "数据加载失败，请稍后再试！");
					}
				});
			}
		} finally {
			// Dismissed on success and failure alike, including timer runs that never showed it.
			getDownloadingDlg().dismiss();
		}
	}
	
	/**
	 * Created with the activity on the UI thread, so its messages run there and may touch views.
	 */
	private Handler handler = new Handler()
	{
		public void 	handleMessage(Message msg)
		{
			if (1 == msg.what)
			{
				// A list of 0 or 1 rows is drawn as an empty list.
				if (mCategoryRankingList == null ||
						mCategoryRankingList.size() < 2) {
					mCatRankListView.setModel(new ArrayList<MarketModel>(), 15);
				} else {
					mCatRankListView.setModel((List<MarketModel>)mCategoryRankingList, 15);
				}

			}
			if (3 == msg.what)
			{
				getPageDown((List<MarketModel>)msg.obj);
			}
		}		
	};
	

	/**
	 * Title clicks do nothing on this screen.
	 */
	public void OnTitleClickListener(View v) {
	}
	
	public void OnContentItemClickListener(View v)
	{
		// The row's HolderTag carries its MarketModel, which is handed to timeUtil.getTime.
		HolderTag selectHolderTag = (HolderTag)(v.getTag());
		MarketModel marketModel = selectHolderTag.getMarket();
		this.timeUtil.getTime(marketModel);		
	}
}
