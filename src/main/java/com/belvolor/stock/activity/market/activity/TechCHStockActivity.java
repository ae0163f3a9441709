/*
 * Shows a list of stocks handed over by the caller and lets the user switch between three
 * indicator buttons, each of which reloads the list from the quote service. onCreate fills the
 * list from the "chooseStockList" parcelable extra without any request. A button click or the
 * refresh menu item builds a request string from mainParam and the user's token and uid, and
 * setListAdapter shows the loading dialog and starts a worker thread running refreshData. That
 * thread posts the request, parses the XML reply, passes the list through ChStockServiceImpl.reqHQ
 * and sends it to the main-thread handler, which replaces chStockModels and the adapter and
 * dismisses the dialog. mainParam is shared state: the last chosen indicator path is what a
 * refresh requests again.
 */
package com.belvolor.stock.activity.market.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.CHStockListAdapter;
import com.belvolor.stock.activity.adapter.ViewHolder;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.factory.CreateDialogFactory;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.service.impl.ChStockServiceImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * title:TechCHStockActivity
 * description:Technical Analysis
 *
 */
public class TechCHStockActivity extends BaseActivity
{
    private static final String TAG = "TechCHStockActivity";
    
    // left listView
    private ListView listView;
    
    // Chinese stock list
    private List<CHStockModel> chStockModels;
    
    // handler to show the loaded list and dismiss the loading dialog
    private Handler handler = new Handler()
    {
        // Runs on the main thread. refreshData posts message 1 from its worker thread with the new
        // list, which replaces chStockModels here together with the adapter, not on the worker.
        @Override
        public void handleMessage(Message msg)
        {
            // Only message 1 is acted on; the cast below assumes the carried list is an ArrayList,
            // the type the adapter is built with here.
            if (1 == msg.what)
            {
                // Assigned before the adapter is built so onItemClick, which indexes chStockModels
                // by position, reads the same list the new adapter shows.
                chStockModels = (List<CHStockModel>) msg.obj;
                
                listView.setAdapter(new TechCHStockListAdapter(TechCHStockActivity.this,
                        (ArrayList<CHStockModel>) chStockModels));
                // If refreshData throws, no message 1 is posted, so this dismiss is not reached on
                // that path.
                downloadingDlg.dismiss();
            }
        }
    };
    
    /**
     * Path of the currently selected indicator; each button case overwrites it and the refresh
     * menu item reuses it.
     */
    private String mainParam;
    /**
     * onClick gives the pressed background only to the clicked one of these buttons and the normal
     * background to the others.
     */
    private Button kdjBtn;
    private Button macdBtn;
    private Button bulinBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tech_chstock);
        
        // Same value the kdj case in onClick assigns, so a refresh before any button click
        // requests what the kdj button would.
        mainParam = "http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/kdj.xml";
        
        initUI();
        // get intent
        Intent intent = getIntent();
        // get Chinese stock list
        chStockModels = intent.getParcelableArrayListExtra("chooseStockList");
        
        // No request is made at start; the list shown is the caller's until a button or refresh
        // replaces it.
        listView.setAdapter(new TechCHStockListAdapter(this, chStockModels));
    }
    
    /**
     * initialize UI
     */
    private void initUI()
    {
        listView = (ListView) findViewById(R.id.tech_chstock_data);
        
        listView.setOnItemClickListener(this);
        
        kdjBtn = (Button) findViewById(R.id.tech_chstock_kdj);
        // Marks kdj as selected from the start, matching the initial mainParam.
        kdjBtn.setBackgroundResource(R.drawable.market_menu_small_pressed);
        
        macdBtn = (Button) findViewById(R.id.tech_chstock_macd);
        
        bulinBtn = (Button) findViewById(R.id.tech_chstock_bulinxian);
        
        kdjBtn.setOnClickListener(this);
        macdBtn.setOnClickListener(this);
        bulinBtn.setOnClickListener(this);
        
        // title
        findViews();
        setLeftTitle(getIntent().getStringExtra("secondLevelName"));
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes chStockModels directly, so it must stay the list the current adapter
        // was built from.
        CHStockModel marketModel = chStockModels.get(position);
        new TimeUtil(TechCHStockActivity.this).getTime(marketModel);
    }
    
    /**
     * Reuses CHStockListAdapter with the "getAmountOfIncrease" argument and overrides settingColor
     * so the chosen colour resource goes to both the price and the change-percent views.
     */
    private class TechCHStockListAdapter extends CHStockListAdapter
    {
        
        public TechCHStockListAdapter(Context context, List<CHStockModel> models)
        {
            super(context, models, "getAmountOfIncrease");
        }
        
        @Override
        public void settingColor(ViewHolder viewHolder, int id)
        {
            viewHolder.nowPrice.setTextColor(getResources().getColor(id));
            viewHolder.upDownPercent.setTextColor(getResources().getColor(id));
        }
    }
    
    /**
     * Handles clicks on the indicator buttons
     */
    @Override
    public void onClick(View v)
    {
        // The base handler runs first for every click, including the title's right button, which
        // this class then leaves alone.
        super.onClick(v);
        
        // title right button
        if (R.id.main_title_right == v.getId())
        {
            // do nothing here
        }
        else
        {
            
            // url is the user's quote address; the indicator path travels inside param, not in the
            // url.
            String url = user.getHqAddressUrl();
            
            String param = null;
            
            // button switch
            int id = v.getId();
            
            // Each button compares its own id with the clicked id, so only the clicked indicator,
            // if any, ends up pressed.
            kdjBtn.setBackgroundResource(R.id.tech_chstock_kdj == id ? R.drawable.market_menu_small_pressed
                    : R.drawable.market_menu_small_normal);
            macdBtn.setBackgroundResource(R.id.tech_chstock_macd == id ? R.drawable.market_menu_small_pressed
                    : R.drawable.market_menu_small_normal);
            bulinBtn.setBackgroundResource(R.id.tech_chstock_bulinxian == id ? R.drawable.market_menu_small_pressed
                    : R.drawable.market_menu_small_normal);
            
            // Each case stores its path in mainParam before building param, so a later menu
            // refresh repeats the same indicator.
            switch (id)
            {
                case R.id.tech_chstock_kdj:
                    mainParam = "http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/kdj.xml";
                    param = CreateRequestStrUtil.createHqRequestStr(user.getUserToken(),
                            mainParam, user.getUid());
                    break;
                case R.id.tech_chstock_macd:
                    mainParam = "http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/macd.xml";
                    param = CreateRequestStrUtil.createHqRequestStr(user.getUserToken(),
                            mainParam, user.getUid());
                    break;
                case R.id.tech_chstock_bulinxian:
                    mainParam = "http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/boll.xml";
                    param = CreateRequestStrUtil.createHqRequestStr(user.getUserToken(),
                            mainParam, user.getUid());
                    break;
                default:
                    break;
            }
            
            setListAdapter(url, param);
            
        }
    }
    
    /**
     * Creates the options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true makes the inflated refresh/back menu show.
        menuInflater.inflate(R.menu.refresh_back, menu);
        return true;
    }
    
    /**
     * Selected menu items
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        
        int id = item.getItemId();
        // back jump onto desk
        if (R.id.detail_back_desktop == id)
        {
            finish();
        }
        // refresh the data
        else
        {
            // Any item other than the back item is treated as refresh, rebuilding param from the
            // last stored mainParam.
            String url = user.getHqAddressUrl();
            
            String param = CreateRequestStrUtil.createHqRequestStr(user.getUserToken(), mainParam,
                    user.getUid());
            setListAdapter(url, param);
        }
        return true;
    }
    
    /**
     * Creates the dialog
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The id argument is not used; dialog type 1 from the factory is returned for every
        // request.
        Dialog dialog = CreateDialogFactory.getDialog(this, 1);
        
        return dialog;
    }
    
    /**
     * Sets the data as an adapter
     * 
     * @param url
     * @param param
     */
    private void setListAdapter(final String url, final String param)
    {
        // Shown on the calling main thread before the worker starts; the handler dismisses it when
        // the list arrives.
        downloadingDlg.show();
        
        // A separate thread keeps the network post in refreshData off the main thread.
        Thread down = new Thread(new Runnable()
        {
            
            @Override
            public void run()
            {
                refreshData(url, param);
                
            }
            
        });
        down.start();
        
    }
    
    /**
     * Get data from the network.
     * 
     * @param url
     * @param param
     */
    private void refreshData(String url, String param)
    {
        try
        {
            // post request, turn to xml format, analysis xml
            // word by word, and set list layout related data
            byte[] backXml = XMLPost.postXml(url, param, "utf-8");
            List<CHStockModel> models = XMLPost.wrapTechChStockList(backXml);
            // The parsed list is passed as a raw ArrayList to reqHQ along with the user's quote
            // address, and the list it returns replaces models.
            models = ChStockServiceImpl.getInstance().reqHQ(user.getHqAddressUrl(), "utf-8",
                    (ArrayList) models);
            
            handler.obtainMessage(1, models).sendToTarget();
            
        }
        catch (Exception e)
        {
            // Any exception from posting, parsing or reqHQ ends here, so no message 1 is sent for
            // that load and the list stays unchanged.
            showExceptionToast(e);
        }
    }
    
}
