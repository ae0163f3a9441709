/*
 * Shows a list of WinDataModel entries of one of four kinds, chosen by the "levelId" extra (0 to
 * 3), and reloads it when the user picks entries in one or two spinners. initUI reads the
 * per-level name, url and title arrays from the intent, hides the left spinner for levels 2 and 3,
 * and fills the right spinner and the three column headers. A right-spinner pick builds an
 * HqRequest post string from the url at that index plus the user's token and uid; refreshData then
 * posts it to mainUrl on a worker thread, and the main-thread handler stores the parsed list and
 * rebuilds the adapter. leftCurrentPosition and rightCurrentPosition are shared state that pick
 * which array, and which entry, the url and header titles come from.
 */
package com.belvolor.stock.activity.market.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.WinDataListAdapter;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.market.model.WinDataModel;

import java.util.List;

public class WinDataActivity extends BaseActivity {
	private static final String TAG = "WinDataActivity";
	
	// dialog id
	private static int SELECT_SORT_DIALOG = 1;
	
	/**
	 * List the current adapter shows; onItemClick indexes it by position, so it is replaced
	 * together with the adapter.
	 */
	private List<WinDataModel> winDataModelList;
	
	/**
	 * mainUrl is the post target for every load; mainParams is the body, rebuilt before each
	 * spinner-driven load and reused as is by the menu refresh.
	 */
	private String mainUrl;
	private String mainParams;
	
	private ListView mWinDataListView;  
	private Spinner mLeftSpinner; 
	private Spinner mRightSpinner;

	private TextView mLeftTextView;
	private TextView mMiddleTextView;
	private TextView mRightTextView;
	
	/**
	 * For levels 0 and 1 the Sh or Sz variant is chosen by the left spinner; within a set the url
	 * and title arrays must be at least as long as the name array, since one right-spinner index
	 * reads all three.
	 */
	private String[] ydjySzName;
	private String[] ydjySzUrl;
	private String[] ydjySzTitle;
	private String[] ydjyShName;
	private String[] ydjyShUrl;
	private String[] ydjyShTitle;
	
	private ArrayAdapter<String> adapter;

	private String[] tuolaShName;
	private String[] tuolaShUrl;
	private String[] tuolaShTitle;
	private String[] tuolaSzName;
	private String[] tuolaSzUrl;
	private String[] tuolaSzTitle;
	
	private String[] moneyFlowName;
	private String[] moneyFlowTitle;
	private String[] moneyFlowUrl;
	
	private String[] largeDataName;
	private String[] largeDataUrl;
	private String[] largetDataTitle;
	
	/**
	 * Counts onItemSelected calls so the first one or two, fired as the spinners are set up, can
	 * be skipped.
	 */
	private int spinnerSelectedTimes;
	
	/**
	 * From the extra, -1 when absent; values 0 to 3 select the arrays, menu and header titles.
	 */
	private int levelId;
	
	
	private int currentSort = 0;	// 0 is default
	
	/**
	 * Left position 0 selects the Sh arrays and any other the Sz arrays; the right position is the
	 * index into the url and title arrays.
	 */
	private int leftCurrentPosition;
	private int rightCurrentPosition;
	
	/**
	 * Names the right spinner starts with; the Sh variant for levels 0 and 1.
	 */
	private String[] rightSpinnerSourceData;

	/**
	 * Runs on the main thread. refreshData sends message 0 with the new list, which is stored here
	 * together with the adapter.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only message 0 is acted on; it is sent by the worker in refreshData.
			if (msg.what == 0)
			{
				// Stored before the adapter is built so item clicks index the same list that is
				// shown.
				winDataModelList = (List<WinDataModel>) msg.obj;
				mWinDataListView.setAdapter(new WinDataListAdapter(WinDataActivity.this, winDataModelList));
				downloadingDlg.dismiss();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_win_data_ydjy);
		
		Intent intent = getIntent();
		levelId = intent.getIntExtra("levelId", -1);
		mainUrl = intent.getStringExtra("url");
		// This body stays in use unless the type branch below or a spinner pick replaces it.
		mainParams = intent.getStringExtra("buffer");
		
		findViews();
		initUI();
		
		// Filled from the city array; its position 0 maps to the Sh arrays elsewhere in this
		// class.
		ArrayAdapter<String> leftAdapter = new ArrayAdapter<String>(this, R.layout.my_spinner, resources.getStringArray(R.array.city));
		
		leftAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		mLeftSpinner.setAdapter(leftAdapter);
		
		// 判断从哪里传过来的
		String type = intent.getStringExtra("type");
		// For this type the list is fetched at start, with hqurl taken from the "requestParam"
		// extra and loaded as position 0; otherwise the caller's list is shown without a request.
		if ("准赢数据".equals(type))
		{
			mainParams = CreateRequestStrUtil.createPostStr("HqRequest", new String[]{"usertoken", "hqurl", "userid"}, 
					new String[]{user.getUserToken(), intent.getStringExtra("requestParam"), user.getUid()});
			refreshData(0);
		}else
		{
			winDataModelList =  intent.getParcelableArrayListExtra("winDataModelList");
			setWinDataListAdapter();
		}
	}
	

	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Listeners are attached here, after onCreate has set the adapters; the initial selection
		// callbacks that still arrive are what spinnerSelectedTimes skips.
		mLeftSpinner.setOnItemSelectedListener(this);
		mRightSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * get more info about the stocks
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, 
			int position, long id)
	{
		// if the spinner is created, onItemSelected will be called,so do like below
		spinnerSelectedTimes++;
		// Levels 0 and 1 show both spinners, so two calls are skipped; levels 2 and 3 hide the
		// left one and skip one. Example: at level 0, calls 1 and 2 return here and call 3 is
		// handled.
		if ( (levelId <= 1 ? spinnerSelectedTimes < 3 : spinnerSelectedTimes < 2))
		{
			return;
		}
		
		// ydjy 界面
		if (R.id.win_data_left_spinner == parent.getId())
		{
			// A left pick loads nothing itself; it only swaps the right spinner's names, and
			// loading happens on a right-spinner selection.
			leftCurrentPosition = position;
			
			// 今日盈利和今日亏损都是同样的
			if(levelId == 0)
			{
				// Any level other than 0 takes the tuola arrays here; only levels 0 and 1 show the
				// left spinner.
				setSpinnerAdapter((position == 0 ? ydjyShName : ydjySzName));
			}else
			{
				setSpinnerAdapter((position == 0 ? tuolaShName : tuolaSzName));
			}
		}
		else
		{
			rightCurrentPosition = position;
			// from here to get every first choice listprice
			// create a new thread to get data
			launchNewThreadGettingData();
		}
	}



	/**
	 * create new thread getting data
	 */
	private void launchNewThreadGettingData()
	{
		// Headers are updated from the same two positions before the url is picked. Example: level
		// 0, left 1, right 2 uses ydjySzTitle[2] and ydjySzUrl[2].
		setListViewHeaderTitle();
		String currentUrl = null;
		switch (levelId)
		{
		// 盈亏对比
		case 0:
			currentUrl = leftCurrentPosition == 0 ? ydjyShUrl[rightCurrentPosition] : ydjySzUrl[rightCurrentPosition];
			break;
		// 陀罗旗
		case 1:
			currentUrl = leftCurrentPosition == 0 ? tuolaShUrl[rightCurrentPosition] : tuolaSzUrl[rightCurrentPosition];
			break;
		// 资金流入流出
		case 2:
			currentUrl = moneyFlowUrl[rightCurrentPosition];
			break;
		// 龙虎大单
		case 3:
			currentUrl = largeDataUrl[rightCurrentPosition];
			break;
		}
		
		// 读取数据
		mainParams = CreateRequestStrUtil.createPostStr("HqRequest", new String[]{"usertoken", "hqurl", "userid"}, 
				new String[]{user.getUserToken(), currentUrl, user.getUid()});
		refreshData(rightCurrentPosition);
	}



	/**
	 * get data from the net
	 */
	private void refreshData(final int position)
	{
		// Shown on the main thread before the worker starts; the handler dismisses it.
		downloadingDlg.show();
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Posts mainParams to mainUrl, has wrapList parse the reply with levelId and
					// position, and sends the result as message 0. mainParams and levelId are read
					// when the thread runs, not when it is started.
					handler.obtainMessage(0, XMLPost.wrapList(XMLPost.postXml(mainUrl, mainParams, "utf-8"), levelId, position)).sendToTarget();
				}
				catch (Exception e)
				{
					// On failure no message 0 is sent, so the handler neither replaces the list
					// nor dismisses the dialog.
					showExceptionToast(e);
				}
			}
		});
		thread.start();
	}
	
	private void setSpinnerAdapter(String[] currentArraySpinnerDate)
	{
		// 根据级别的不同,设置不同的样式
		if (levelId == 1)
		{
			adapter = new ArrayAdapter<String>(this, R.layout.my_spinner_windata, currentArraySpinnerDate);
		}else
		{
			adapter = new ArrayAdapter<String>(this, R.layout.my_spinner, currentArraySpinnerDate);
		}	
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mRightSpinner.setAdapter(adapter);
	}

	
	/*
	 * initialize title names
	 */
	private void initUI()
	{
		String titleName = getIntent().getStringExtra("titleName");
		setLeftTitle(titleName);
		
		mLeftSpinner = (Spinner) findViewById(R.id.win_data_left_spinner);
		mRightSpinner = (Spinner) findViewById(R.id.win_data_right_spinner);
		mLeftTextView = (TextView) findViewById(R.id.win_data_left_title);
		mMiddleTextView = (TextView) findViewById(R.id.win_data_middle_title);
		mRightTextView = (TextView) findViewById(R.id.win_data_right_title);
		mWinDataListView = (ListView) findViewById(R.id.list_win_data);

		
		mWinDataListView.setOnItemClickListener(this);
		
		// Which arrays are read depends on levelId, so it must already be set, as onCreate does
		// before calling initUI.
		Intent intent = getIntent();
		// 根据不同的级别，传递过来的参数也不一样
		switch (levelId)
		{
		// 盈利对比获取数据
		case 0:
			ydjyShUrl = intent.getStringArrayExtra("ydjyShUrl");
			ydjyShName = intent.getStringArrayExtra("ydjyShName");
			ydjyShTitle = intent.getStringArrayExtra("ydjyShTitle");
			ydjySzUrl = intent.getStringArrayExtra("ydjySzUrl");
			ydjySzName = intent.getStringArrayExtra("ydjySzName");
			ydjySzTitle = intent.getStringArrayExtra("ydjySzTitle");
			rightSpinnerSourceData = ydjyShName;
			break;
		case 1:
			tuolaShUrl = intent.getStringArrayExtra("tuolaShUrl");
			tuolaShName = intent.getStringArrayExtra("tuolaShName");
			tuolaShTitle = intent.getStringArrayExtra("tuolaShTitle");
			tuolaSzUrl = intent.getStringArrayExtra("tuolaSzUrl");
			tuolaSzName = intent.getStringArrayExtra("tuolaSzName");
			tuolaSzTitle = intent.getStringArrayExtra("tuolaSzTitle");
			rightSpinnerSourceData = tuolaShName;
			break;
		case 2:
			// Levels 2 and 3 have a single url set, so the left spinner is hidden and the right
			// one takes the single-spinner background.
			mLeftSpinner.setVisibility(View.GONE);
			mRightSpinner.setBackgroundResource(R.drawable.select_port);
			
			moneyFlowName = intent.getStringArrayExtra("moneyFlowName");
			moneyFlowUrl = intent.getStringArrayExtra("moneyFlowUrl");
			moneyFlowTitle = intent.getStringArrayExtra("moneyFlowTitle");
			rightSpinnerSourceData = moneyFlowName;
			break;
		case 3:
			mLeftSpinner.setVisibility(View.GONE);
			mRightSpinner.setBackgroundResource(R.drawable.select_port);
			
			largeDataName = intent.getStringArrayExtra("largeDataName");
			largeDataUrl = intent.getStringArrayExtra("largeDataUrl");
			largetDataTitle = intent.getStringArrayExtra("largetDataTitle");
			rightSpinnerSourceData = largeDataName;
			break;
		}
		
		// 处理标题
		setListViewHeaderTitle();
		
		// Both positions are still 0 here, so the headers just set come from entry 0 of the title
		// array, and the right spinner starts with the Sh names for levels 0 and 1.
		setSpinnerAdapter(rightSpinnerSourceData);
	}
	
	
	
	/**
	 * because the layout has two sets of background picture 
	 * 
	 * 	you need judge the direction to set picture
	 * 
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		
			
		// With the left spinner hidden (levels 2 and 3) the right spinner takes the select_1_land
		// or select_port background; otherwise both take the select_2 background for the
		// orientation.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mLeftSpinner.setBackgroundResource(R.drawable.select_2_land);
			if (View.GONE == mLeftSpinner.getVisibility())
			{
				mRightSpinner.setBackgroundResource(R.drawable.select_1_land);
			}else
			{
				mRightSpinner.setBackgroundResource(R.drawable.select_2_land);
			}
		}else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			mLeftSpinner.setBackgroundResource(R.drawable.select_2_port);
			if (View.GONE == mLeftSpinner.getVisibility())
			{
				mRightSpinner.setBackgroundResource(R.drawable.select_port);
			}else
			{
				mRightSpinner.setBackgroundResource(R.drawable.select_2_port);
			}
		}

		
	}
	
	

	
	
	/**
	 * set listview to listadapter
	 */
	private void setWinDataListAdapter()
	{
		// Used when the caller passes the list, so no request or dialog is involved.
		mWinDataListView.setAdapter(new WinDataListAdapter(this, winDataModelList));
	}
	
	
	/**
	 * get data click into detail
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// position indexes winDataModelList, which the handler keeps in step with the adapter.
		WinDataModel winDataModel = winDataModelList.get(position);
		new TimeUtil(this).getTime(winDataModel);
	}


	
	
	/**
	 * load menu 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Level 1 and levels 2 and 3 inflate their own menus; level 0 inflates nothing here before
		// the base call.
		switch (levelId)
		{
		case 1:
			menuInflater.inflate(R.menu.windata_tuolash_statistics, menu);
			break;
		case 2:
		case 3:
			menuInflater.inflate(R.menu.windata_moneyflow, menu);
			break;
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * react the menu
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// back home
		if (R.id.detail_back_desktop == id)
		{
			finish();
		}
		// refresh current listview data
		else
		{
			// Every item other than back reloads with the stored mainParams and the current right
			// position, without rebuilding the request.
			refreshData(rightCurrentPosition);
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * sets the list header titles for the current level and selection
	 */
	private void setListViewHeaderTitle()
	{
		// Each title entry is a comma-separated list of key=title parts; for example
		// "a=Name,b=Price,c=Change" yields the three header texts Name, Price and Change.
		String[] titles = null;
		switch (levelId)
		{
		case 0:
			String title = leftCurrentPosition == 0 ? ydjyShTitle[rightCurrentPosition] : ydjySzTitle[rightCurrentPosition];
			titles = title.split(",");
			setTitle(titles);
			break;
		case 1:
			title = leftCurrentPosition == 0 ? tuolaShTitle[rightCurrentPosition] : tuolaSzTitle[rightCurrentPosition];
			titles = title.split(",");
			setTitle(titles);
			break;
		case 2:
			titles = moneyFlowTitle[rightCurrentPosition].split(",");
			setTitle(titles);
			break;
		case 3:
			titles = largetDataTitle[rightCurrentPosition].split(",");
			setTitle(titles);
			break;
		}
	}
	
	/**
	 * shows the part after "=" of the first three titles
	 * 
	 * @param titles entries of the form key=title
	 */
	private void setTitle(String[] titles)
	{
		// Needs at least three parts; a part with no "=" gives indexOf -1, so substring(0) shows
		// the whole part.
		mLeftTextView.setText(titles[0].substring(titles[0].indexOf("=") + 1));
		mMiddleTextView.setText(titles[1].substring(titles[1].indexOf("=") + 1));
		mRightTextView.setText(titles[2].substring(titles[2].indexOf("=") + 1));	
	}
	
	

	
}
