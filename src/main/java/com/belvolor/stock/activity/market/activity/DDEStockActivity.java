/*
 * Shows DDE-sorted stock lists in three groups, each with two or three sort tabs, and reloads the
 * list whenever a group, tab or refresh is chosen. Each choice sets currentCateogryId and builds
 * requestParams with getDDERequestParams. launchNewThreadGettingDDE posts the request on a worker
 * thread, parses the reply with ChStockServiceImpl and passes the list to handler, which sets the
 * adapter and closes the loading dialog on the UI thread. Switching group swaps the layout, so
 * initUI must rerun to rebind views before buttons are touched.
 */
package com.belvolor.stock.activity.market.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.DDEStockListAdapter;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.service.impl.ChStockServiceImpl;

import java.util.List;

/**
* @Description: This class displays the ddestock list view;
*/
public class DDEStockActivity extends BaseActivity{
    
    private static final String TAG = "DDEStockActivity";
    
    private ListView ddeListView;
    private List<CHStockModel> ddeMarketModelList;
    private Button shortLineBtn;
    private Button middleLineBtn;
    private Button organizationBtn;
    private Button ddxBtn;
    private Button ddyBtn;
    private Button ddzBtn;
    private TextView ddeInfo;
    /**
     * Last built request; the refresh menu item resends it unchanged.
     */
    private String requestParams = null;
    /**
     * Group shown: 1 short line with three tabs, 2 middle line and 3 organization with two tabs
     * each. Static, so instances share it; onCreate resets it to 1.
     */
    public static int currentCateogryId = 1;
    
    /**
     *<p>
     * The handler receives message from new threads;<br>
     *  Notify UI thread to update the view;
     * <p>
     */
    private Handler handler = new Handler() {
    	// Runs on the UI thread; the worker thread passes the downloaded list in msg.obj.
    	@SuppressWarnings("unchecked")
    	public void handleMessage(Message msg)
        {
            //Show the downloaded list and close the loading dialog;
    		ddeMarketModelList = (List<CHStockModel>) msg.obj;
    		ddeListView.setAdapter(new DDEStockListAdapter(DDEStockActivity.this, ddeMarketModelList, 
    				1));
    		downloadingDlg.dismiss();
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dde_chstock_three_headers);
        Intent intent = getIntent();
        //whether first time come here;
        if ("DDE决策选股".equals(intent.getStringExtra("type")))
        {
        	// A fresh entry starts on the short-line group with category 1 and fetches it at once.
        	currentCateogryId = 1;
        	setContentView(R.layout.dde_chstock_three_headers);
        	initUI();
        	requestParams = getDDERequestParams(1);
        	//get data;
            launchNewThreadGettingDDE(user.getHqAddressUrl(), requestParams, "utf-8");
        }
        else 
        {
        	// Otherwise the list and the request that produced it come with the intent, and
        	// nothing is fetched until a tab or refresh is chosen.
        	requestParams = intent.getStringExtra("requestParams");
        	this.ddeMarketModelList = intent.getParcelableArrayListExtra("ddeStockList");
        	currentCateogryId = 1;
        	initUI();
        	ddeListView.setAdapter(new DDEStockListAdapter(DDEStockActivity.this, ddeMarketModelList, 
    				1));
        }
    }
    /**
     *<p>
     * This method will be invoked when the options menu is created;
     * <p>
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menuInflater.inflate(R.menu.refresh_back, menu);
        return true;
    }
    
    /**
     *<p>
     * Handle the select item 
     * <p>
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //Hold the selected menu item ID;
        int menuItemId = item.getItemId();
        
        // Every item other than back-to-desktop reloads with the current requestParams.
        if (R.id.detail_back_desktop == menuItemId) 
        {
        	this.finish();
        }
        else 
        {
        	launchNewThreadGettingDDE(user.getHqAddressUrl(), requestParams, "utf-8");
        }        
        
        return true;
    }
    
    /**
     * Builds the DDE sort request.
     * @param ddeCategory 排序类别：1~3为短线DDX/DDY/DDZ，4~5为60日DDX/DDY，6~7为机构选股的两个类别
     * @return the request string
     */
	private String getDDERequestParams(int ddeCategory) {
        // Wraps the DDE sort quote URL for the given category code in a request carrying the
        // user's token and id.
        return CreateRequestStrUtil.createHqRequestStr(user.getUserToken(), 
        		"http://quote.example/Quote.dll?USER=DEMOUSER?CMD=DDE_SORT&amp;CODE=" + ddeCategory, user.getUid());
	}
	
	@Override
	public void onClick(View v) {
		// 0.calling the parent's method
		super.onClick(v);
        int bacOtherId = R.drawable.market_menu_small_normal;
		// A main_title_right click stops after super.onClick and sends no request.
		if (R.id.main_title_right == v.getId())
		{
			return;
		}
		// 1.Building the relative url;
		// 2.launch a new thread getting relative data;
	    String url = user.getHqAddressUrl();
		switch (v.getId()) {        
		    case R.id.dde_shortline:
		    	currentCateogryId = 1;
		    	setContentView(R.layout.dde_chstock_three_headers);
		    	// initUI after setContentView rebinds the buttons, since the old references belong
		    	// to the replaced view tree.
		    	initUI();
		    	this.requestParams = getDDERequestParams(1);			           
				break;
		    case R.id.dde_middleline:
		    	currentCateogryId = 2;
		    	setContentView(R.layout.dde_chstock_two_headers);
		    	initUI();//must call this method;
		    	// Group buttons default to their group's first category: 1, 4 or 6.
		    	this.requestParams = getDDERequestParams(4);			           
				break;
		    case R.id.dde_organization:
		    	currentCateogryId = 3;
		    	setContentView(R.layout.dde_chstock_two_headers);
		    	initUI();//must call this method;
		    	this.requestParams = getDDERequestParams(6);			           
				break;
		    case R.id.dde_chstock_header_left_btn:
		    	// The left tab picks the first category of the current group, e.g. group 2 gives
		    	// category 4 and the 60-day DDX label.
		    	if (1 == currentCateogryId)
		    	{
		    		this.requestParams = getDDERequestParams(1);
		    		ddeInfo.setText(getString(R.string.dde_ddx));
		    		// ddzBtn is only bound for group 1, so it is only restyled there.
		    		ddzBtn.setBackgroundResource(R.drawable.btn_tab_third_selected);
		    	}
		    	else if (2 == currentCateogryId) 
		    	{
		    		this.requestParams = getDDERequestParams(4);
		    		ddeInfo.setText(getString(R.string.dde_60_ddx));
				}
		    	else
		    	{
		    		this.requestParams = getDDERequestParams(6);
		    		ddeInfo.setText(getString(R.string.dde_up_10_short));
		    	} 		    	
		    	ddxBtn.setBackgroundResource(R.drawable.tab_3_c_hover);
		    	ddyBtn.setBackgroundResource(R.drawable.btn_tab_third_selected);
		    	break;
		    case R.id.ddy_chstock_header_middle_btn:
		    	if (1 == currentCateogryId)
		    	{
		    		this.requestParams = getDDERequestParams(2);
		    		ddeInfo.setText(getString(R.string.dde_ddy));
		    		ddzBtn.setBackgroundResource(R.drawable.btn_tab_third_selected);
		    	}
		    	else if (2 == currentCateogryId) 
		    	{
		    		this.requestParams = getDDERequestParams(5);
		    		ddeInfo.setText(getString(R.string.dde_60_ddy));
				}
		    	else
		    	{
		    		this.requestParams = getDDERequestParams(7);
		    		ddeInfo.setText(getString(R.string.dde_up_days_short));
		    	} 
		    	ddxBtn.setBackgroundResource(R.drawable.btn_tab_third_selected);
		    	ddyBtn.setBackgroundResource(R.drawable.tab_3_c_hover);
		    	break;
		    case R.id.ddz_chstock_header_right_btn:
		    	// The right tab picks category 3 whatever the group; initUI binds its button only
		    	// in group 1.
		    	this.requestParams = getDDERequestParams(3);
	    		ddeInfo.setText(getString(R.string.dde_ddz));
		    	ddxBtn.setBackgroundResource(R.drawable.btn_tab_third_selected);
		    	ddyBtn.setBackgroundResource(R.drawable.btn_tab_third_selected);
		    	ddzBtn.setBackgroundResource(R.drawable.tab_3_c_hover);
		    	break;
		    // Any other id still falls through to the restyle and reload below with the unchanged
		    // requestParams.
		    default:
		     	break;
		}
		
		// 关键代码，用于切换图标  		
		shortLineBtn.setBackgroundResource(1 == currentCateogryId ? 
				                                                R.drawable.market_menu_small_pressed :R.drawable.market_menu_small_normal);
		middleLineBtn.setBackgroundResource(2 == currentCateogryId ?
																		R.drawable.market_menu_small_pressed :R.drawable.market_menu_small_normal);		
	    organizationBtn.setBackgroundResource(3 == currentCateogryId?
	                                                                R.drawable.market_menu_small_pressed :bacOtherId);	
		launchNewThreadGettingDDE(url, requestParams, "utf-8");
	}
    
    
    /**
     *<p>
     * Launch a new thread to send the request and wrap the reply into a list;
     * <p>
     * download  http request first, then parse;
     */
    private void launchNewThreadGettingDDE(final String url,final String requestXmlString, 
    		                                      final String encode) {
        // Shows the loading dialog and fetches on a new thread; handler dismisses the dialog after
        // a successful fetch.
        Log.d(TAG, "DDE Activity : Launch New Thread Getting Data");
        //After downloading finished, the handler will dismiss this dialog;
        this.downloadingDlg.show();
        Thread gettingDataThread = new Thread(new Runnable() {
            
            public void run() {
                try {
                	// Built on the worker thread and handed to the handler on the UI thread.
                	List<CHStockModel> result = ChStockServiceImpl.getInstance().getDDEData(
                            XMLPost.postXml(url, requestXmlString, encode));
                    // what is 0; handler reads only obj.
                    Message message = handler.obtainMessage(0, result);
                    message.sendToTarget(); // notify the message queue;
                } catch (Exception e) {
                    // A failure sends no message to handler.
                    Log.d(TAG, "Getting the DDE data occurs errors:" + e.toString());
                    showExceptionToast(e);
                }
            }
        });
        gettingDataThread.start();
    }
    
    /**
     * Initializes the views of the current layout.
     */
    private void initUI()
    {
    	// Binds the views of the current layout and must follow every setContentView. Group 1
    	// labels three tabs; groups 2 and 3 label two and use a different highlight for the left
    	// tab.
    	this.ddeListView = (ListView) findViewById(R.id.dde_chstock_data);
        this.ddeListView.setOnItemClickListener(this);
        this.shortLineBtn = (Button) findViewById(R.id.dde_shortline);
        // The short-line button starts highlighted; onClick restyles all three group buttons
        // afterwards.
        this.shortLineBtn.setBackgroundResource(R.drawable.market_menu_small_pressed);
        this.middleLineBtn = (Button) findViewById(R.id.dde_middleline);
        this.organizationBtn = (Button) findViewById(R.id.dde_organization);
        this.shortLineBtn.setOnClickListener(this);
        this.middleLineBtn.setOnClickListener(this);
        this.organizationBtn.setOnClickListener(this);
        this.ddeInfo = (TextView)findViewById(R.id.dde_fourth_title);
        this.ddxBtn = (Button)findViewById(R.id.dde_chstock_header_left_btn);
        this.ddyBtn = (Button)findViewById(R.id.ddy_chstock_header_middle_btn);
        this.ddxBtn.setOnClickListener(this);
        this.ddyBtn.setOnClickListener(this);
        this.findViews();
        this.setLeftTitle(this.getIntent().getStringExtra("secondLevelName"));
        // ddzBtn is bound only for group 1.
        if (1 == currentCateogryId)
        {
        	this.ddzBtn = (Button)findViewById(R.id.ddz_chstock_header_right_btn);
        	this.ddzBtn.setOnClickListener(this);
        	this.ddxBtn.setText(getString(R.string.dde_ddx));
        	this.ddxBtn.setBackgroundResource(R.drawable.tab_3_c_hover);
        	this.ddyBtn.setText(getString(R.string.dde_ddy));
        	this.ddzBtn.setText(getString(R.string.dde_ddz));
        }
        else if(2 == currentCateogryId)
        {
        	this.ddxBtn.setText(getString(R.string.dde_60_ddx));
        	this.ddyBtn.setText(getString(R.string.dde_60_ddy));
        	this.ddeInfo.setText(getString(R.string.dde_60_ddx));
        	this.ddxBtn.setBackgroundResource(R.drawable.tab_r_hover);
        }
        else
        {
        	this.ddxBtn.setText(getString(R.string.dde_up_10));
        	this.ddyBtn.setText(getString(R.string.dde_up_days));
        	this.ddeInfo.setText(getString(R.string.dde_up_10_short));
        	this.ddxBtn.setBackgroundResource(R.drawable.tab_r_hover);
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // position indexes ddeMarketModelList, the list the current adapter was built from; that
	    // row's model goes to TimeUtil.getTime.
	    CHStockModel chStockModel = ddeMarketModelList.get(position);
	    TimeUtil timeUtil = new TimeUtil(this);
	    timeUtil.getTime(chStockModel);
	}
}
