/*
 * Shows the user's stock price alerts in a list and lets them add, modify or delete alerts through
 * dialogs, sending each change to a server and applying it to the shared alert list only when the
 * server reports success. onCreate takes the alert list from the static model slot filled before
 * launch, and the add/modify dialog is rebuilt from static fields every time it is shown. Those
 * fields are filled either by the list click handler or by the static setStockAlert* methods,
 * which set isUpdate so that onStart or onRestart reopens the add dialog. AddAlertListener handles
 * each reply, refreshes the adapter on the UI thread and notifies the activity's monitor so the
 * background delete loop can move on.
 */
package com.belvolor.stock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.hangqing.M_MyStockInfoList;
import com.belvolor.stock.model.hangqing.M_StockAlert;
import com.belvolor.stock.model.hangqing.M_StockHeader;
import com.belvolor.stock.model.hangqing.M_StockHeaderListHolder;
import com.belvolor.stock.model.zixun.M_AddAlertRespond;
import com.belvolor.stock.tools.StockDataTool;
import com.belvolor.stock.tools.Tools;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;
import com.belvolor.stock.view.adapter.AlertListAdapter;

public class MyAlertEditActivity extends CustomActivity implements View.OnClickListener
{
    private static final String TAG                 = "MyAlertEditActivity";
    private LinearLayout myALertStockNameLinearLayout = null, myALertStockCurPriceLinearLayout = null,
        myALertStockConditionLinearLayout = null;
    /**
     * Holds one of the ALERT_EDIT_TYPE constants; it picks the dialog title and the action handed
     * to AddAlertListener when the confirm button submits.
     */
    private int alertEditType;
    private static final int ALERT_EDIT_TYPE_ADD      = 1;
    private static final int ALERT_EDIT_TYPE_MODIFY      = 2;
    private static final int ALERT_EDIT_TYPE_DELETE      = 3;
    /**
     * Ids passed to showDialog and built in onCreateDialog. Most handlers call removeDialog before
     * reshowing, so the next showDialog rebuilds the dialog from the current static values instead
     * of reusing a cached one.
     */
    private static final int DIALOG_edit              = 1;
    private static final int DIALOG_hintDelete        = 2;
    private static final int DIALOG_submiting         = 3;
    private static final int DIALOG_downloading         = 4;
    private static final int DIALOG_addOrModifyAlert              = 5;
    private static final int DIALOG_delOrModifyAlert              = 6;
    private static final int DIALOG_del              = 7;
    /**
     * Latest instance, set in onCreate; the static generateAddAlertView inflates its layout with
     * it and registers it as the click listener of the stock button.
     */
    public static MyAlertEditActivity myAlertIns = null;
    
    private M_StockAlert toEditAlert;

    private AddAlertListener addAlertListener;
    /**
     * Taken from the static model in onCreate; its alertList backs the adapter and is changed in
     * place by AddAlertListener after a successful reply.
     */
    private M_MyStockInfoList private_model;
    /**
     * Hand-off slot: whoever starts this activity sets it first, and onCreate moves it into
     * private_model and clears it. If it is null at onCreate, reading alertList for the adapter
     * throws.
     */
    public static M_MyStockInfoList model;
    private int alertEditTempMarket;
    /**
     * Static so the static setStockAlert* methods can fill them without an instance; the dialog
     * shows the price strings and the confirm handler writes back what the user typed.
     */
    private static String alertEditTempCode, alertEditTempUpPrice,
        alertEditTempDownPrice;
    private String alertEditTempUpdown;
    /**
     * Set by each setStockAlert* method and consumed once by onStart or onRestart, which clear it
     * after reopening the add dialog.
     */
    private static boolean isUpdate = false;
    private RadioGroup methodGroup;
    /**
     * Values shown in the add/modify dialog; a null value leaves the matching text view at its
     * layout default.
     */
    private static String alertStockName, alertStockCurrentPrice, alertStockHighPrice, alertStockLowerPrice;
    private static int marketType,isIndex;
    /**
     * Widgets of the most recently built dialog view, replaced on every generateAddAlertView call.
     */
    private static EditText upPriceEdit,downPriceEdit;
    private static TextView highPriceEdit,floorPriceEdit,curPriceEdit;
    private static Button stockCodeEdit;
    private Button btn_add,btn_del;
    private ListView listView;
    private AlertListAdapter listAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Must happen before super.onCreate and before the adapter is built, because the adapter
        // wraps private_model.alertList.
        private_model = model;
        model = null;
        myAlertIns = this;
        super.onCreate(savedInstanceState);
        updateTitleRight(R.string.my_stock_list_menu_alert, R.layout.hq_alert_edit);
        myALertStockNameLinearLayout = (LinearLayout) findViewById(R.id.my_alert_stock_name);
        myALertStockCurPriceLinearLayout = (LinearLayout) findViewById(R.id.my_alert_stock_cur_price);
        myALertStockConditionLinearLayout = (LinearLayout) findViewById(R.id.my_alert_stock_condition);
        btn_add = (Button) findViewById(R.id.hq_alert_edit_btn_add);
        btn_add.setOnClickListener(this);
        btn_del = (Button) findViewById(R.id.hq_alert_edit_btn_del);
        btn_del.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.hq_alert_edit_list);
        listAdapter = new AlertListAdapter(this, private_model.alertList,this);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void onRestart()
    {
        // onRestart runs before onStart, so clearing the flag here keeps onStart from showing the
        // same dialog a second time.
        if (isUpdate)
        {
            alertEditType = ALERT_EDIT_TYPE_ADD;
            showDialog(DIALOG_addOrModifyAlert);
            isUpdate = false;
        }
        super.onRestart();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        // Covers the case where onRestart did not run or did not see the flag; showing the dialog
        // resumes the add flow with the stock just chosen.
        if (isUpdate)
        {
            alertEditType = ALERT_EDIT_TYPE_ADD;
            showDialog(DIALOG_addOrModifyAlert);
            isUpdate = false;
        }
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        return true;
    }


    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item)
    {
    	return super.onMenuItemSelected(featureId, item);
    }

    public void onClick(View v){
    	if(v == btn_add)
		{
    		// Resets every static dialog value so a new alert starts empty. The placeholder name
    		// is what the confirm handler checks to refuse submission until a stock has been
    		// picked.
    		alertStockName = "点击选择股票";
        	if(alertStockCurrentPrice != null)
        		alertStockCurrentPrice = null;
        	
        	if(alertStockHighPrice != null)
        		alertStockHighPrice = null;
        	if(alertStockLowerPrice != null)
        		alertStockLowerPrice = null;
        	toEditAlert = null;
        	alertEditTempCode = null;
    		alertEditTempUpPrice = null;
    		alertEditTempDownPrice = null;
    		alertEditTempUpdown = null;
            alertEditType = ALERT_EDIT_TYPE_ADD;
            showDialog(DIALOG_addOrModifyAlert);
		}
		else if(v == btn_del)
		{
            showDialog(DIALOG_del);
		}
		else if (v == stockCodeEdit) {
			Log.d("click","onClick1: "+stockCodeEdit.getText().toString());
            // Only an alert being added can change its stock. The dialog is removed before leaving
            // so it is rebuilt with the new stock when a setStockAlert* call sets isUpdate and
            // this activity starts again.
            if (alertEditType == ALERT_EDIT_TYPE_ADD) {
            	removeDialog(DIALOG_addOrModifyAlert);
                CustomActivity.gotoInputActivity(MyAlertEditActivity.this, 4);
            }
        } else if(v.getTag() instanceof M_StockAlert)
        {
        	M_StockAlert alert = (M_StockAlert)v.getTag();
        	if(v instanceof Button)
        	{
        		toEditAlert = alert;
        		alertEditType = ALERT_EDIT_TYPE_MODIFY;
        		// Copies the alert into the static fields the dialog reads, and keeps toEditAlert
        		// so a successful reply updates this same object.
        		alertStockCurrentPrice = alert.nowPrice;
	            alertStockName = alert.stockName;
	            alertStockHighPrice = alert.hPrice;
	            alertStockLowerPrice = alert.lPrice;
	            // The cast keeps only the low 8 bits of the market value before it is stored back
	            // into an int.
	            marketType = (byte) alert.market;
	            isIndex = toEditAlert.isIndex;
	            
	            alertEditTempMarket = toEditAlert.market;
	    		alertEditTempCode = toEditAlert.stockCode;
	    		alertEditTempUpPrice = toEditAlert.upPrice;
	    		alertEditTempDownPrice = toEditAlert.downPrice;
	            showDialog(DIALOG_addOrModifyAlert);
        	}else
        	{
        		toEditAlert = alert;
                M_StockHeader header = new M_StockHeader(toEditAlert.isIndex == 1, toEditAlert.stockName,
                        (byte) toEditAlert.market, Integer.parseInt(toEditAlert.stockCode));
                // The detail activity reads this static header after it starts, so it has to be
                // set before startActivity.
                StockDetailActivity.header = new M_StockHeaderListHolder(header);
        		Intent in = new Intent();
	            in.setClass(this, StockDetailActivity.class);
	            startActivity(in);
        	}
        	// The cast requires the clicked view to be a TextView, which holds for Buttons.
        	Log.d("click","press: "+((TextView)v).getText());
        }
    }
    
    /**
     * Returns the stock names of all alerts in list order, or null when the list is empty, which
     * makes the delete dialog show a message instead of checkboxes. It also replaces the
     * check-state array with a fresh all-false one of the same size, so checkbox index i always
     * means alertList index i.
     */
    private String[] getAlertName()
    {
    	String[] ret = null;
        int size = private_model.alertList.size();
        deleteAlertStockCheckStates = new boolean[size];
        if (size > 0)
        {
            ret = new String[size];
        }
        for (int i = 0; i < size; i++)
        {
            M_StockAlert alert = private_model.alertList.get(i);
            ret[i] = alert.stockName;
            Log.d(TAG,"stock alert name:"+ret[i]);
        }
        return ret;
    }
    private boolean[] deleteAlertStockCheckStates;
    /**
     * True if at least one box is checked; false when no delete dialog has built the array yet.
     */
    private boolean isDeleteStockSelected()
    {
        if (deleteAlertStockCheckStates != null)
        {
            boolean ret = false;
            for (int i = 0; i < deleteAlertStockCheckStates.length; i++)
            {
                if (deleteAlertStockCheckStates[i])
                {
                    ret = true;
                }
            }
            return ret;
        }
        else
        {
            return false;
        }
    }

    /**
     * 向服务器提交删除信息，并等待服务器返回
     * 
     * @param index
     */
    private void deleteAlertStockFromModel(int index)
    {
        // index is a position in alertList at the time the delete dialog was built; the caller
        // walks from the end so removing a higher index never shifts a lower one still to come.
        toEditAlert = private_model.alertList.get(index);
        addAlertListener = new AddAlertListener(toEditAlert, ALERT_EDIT_TYPE_DELETE);
        // Blocks this background thread until AddAlertListener.onResult calls notify() on the
        // activity, so the checked alerts are submitted one at a time. Never call this on the UI
        // thread, which must stay free to deliver the result. The request is sent holding the
        // monitor, so a fast answer waits for wait() instead of notifying before it.
        synchronized (this)
        {
            // The delete is sent as a set-alert request with both prices given as "0".
            TransHandler.submitDataToServer("http://203.0.113.1/wbsc/spi/setalertprice.do", 
            		TransDataHelper.getUserAddAlertData(toEditAlert.market, 
                            toEditAlert.stockCode, 
                            "0",
                            "0"), addAlertListener);
            try
            {
                this.wait();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
        // Both progress dialogs cannot be cancelled by the user; DIALOG_submiting stays up until
        // AddAlertListener.onResult dismisses it.
        case DIALOG_downloading:
            ProgressDialog mDowningDialog = new ProgressDialog(this);
            mDowningDialog.setMessage(getText(R.string.stock_detail_dialog_downloading));
            mDowningDialog.setCancelable(false);
            dialog = mDowningDialog;
            break;
        case DIALOG_submiting:
            ProgressDialog mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getText(R.string.stock_detail_dialog_submitting));
            mProgressDialog.setCancelable(false);
            dialog = mProgressDialog;
            break;
        case DIALOG_edit:
            break;
        case DIALOG_addOrModifyAlert:            
        	new AlertDialog.Builder(this);
        	// The title follows alertEditType and the content view is inflated fresh from the
        	// static fields, so the dialog always shows the latest stock and prices.
        	AlertDialog.Builder dlg = new AlertDialog.Builder(this).setIcon(null);
        	if(alertEditType == ALERT_EDIT_TYPE_ADD)
        		dlg.setTitle(R.string.stock_alert_add);
        	else if(alertEditType == ALERT_EDIT_TYPE_MODIFY)
        		dlg.setTitle(R.string.stock_alert_edit);
        	else
        		Log.e("activity","MyAlertEditActivity create edit alert dialog type error!");
        	dlg.setView(generateAddAlertView()).setPositiveButton(R.string.my_stock_edit_btn_confirm, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    // Removing first and copying the typed prices into the static fields means
                    // each reshow after a failed check is rebuilt with what the user already
                    // entered.
                    removeDialog(DIALOG_addOrModifyAlert);
                    alertEditTempUpPrice = upPriceEdit.getText().toString();
                    alertEditTempDownPrice = downPriceEdit.getText().toString();
                    // The placeholder name is set only by btn_add, so this blocks submitting a new
                    // alert until a stock has been chosen.
                    if(alertStockName.equals("点击选择股票"))
                    {
                    	showDialog(DIALOG_addOrModifyAlert);
                        Toast.makeText(MyAlertEditActivity.this, "请先选择股票", Toast.LENGTH_SHORT).show();
                    }else
                	
                    {
                    float upPrice = 0, downPrice = 0,nowPrice = 0;
	                    // Any parse failure jumps to the catch and leaves the remaining numbers at
	                    // 0, so the checks below treat those values as unset.
	                    try
	                    {
	                    	// An empty field or the dash placeholder means no upper bound;
	                    	// otherwise the price is scaled by 1000, truncated to a long and
	                    	// reformatted with two decimals before sending.
	                    	if (alertEditTempUpPrice.equals("")||alertEditTempUpPrice.equals("———"))
	                        {
	                            alertEditTempUpPrice = "";
	                        }else
	                        {
	                        	upPrice = Float.parseFloat(alertEditTempUpPrice);
	                        	alertEditTempUpPrice = StockDataTool.formatFloat((long) (upPrice * 1000), ".", 2);
	                        }
	                    	if (alertEditTempDownPrice.equals("")||alertEditTempDownPrice.equals("———"))
	                        {
	                            alertEditTempDownPrice = "";
	                        }else
	                        {
	                        	downPrice = Float.parseFloat(alertEditTempDownPrice);
	                        	alertEditTempDownPrice = StockDataTool.formatFloat((long) (downPrice * 1000), ".", 2);
	                        }
	                    	// A null or non-numeric current price throws here, leaving nowPrice at
	                    	// 0 and skipping the dash substitution below.
	                    	nowPrice = Float.parseFloat(alertStockCurrentPrice);
	                    	Log.d(TAG+":","upPrice1:"+upPrice);
	                    	Log.d(TAG+":","downPrice1:"+downPrice);
	                    	Log.d(TAG+":","nowPrice1:"+nowPrice);
	                    	// A zero bound is shown and sent as the dash placeholder rather than
	                    	// as a number.
	                    	if(upPrice == 0)
	                    		{alertEditTempUpPrice = "———";}
	                    	if(downPrice == 0)
	                    		{alertEditTempDownPrice = "———";}
	                    } catch (Exception e)
	                    {
	                        e.printStackTrace();
	                    }
	                    
	                    // Checks run in this order and the first failure reshows the dialog with a
	                    // toast. For example, with a current price of 10.00, an up price of 9.5
	                    // and a down price of 0, the up price is not 0 and is below 10.00, so the
	                    // must-be-bigger message appears.
	                    if (upPrice == 0 && downPrice == 0)
	                    {
	                    	showDialog(DIALOG_addOrModifyAlert);
	                        Toast.makeText(MyAlertEditActivity.this, "上穿和下破不能同时为0", Toast.LENGTH_SHORT).show();
	                    }else if(upPrice == nowPrice){
                    		showDialog(DIALOG_addOrModifyAlert);
	                        Toast.makeText(MyAlertEditActivity.this, "上穿不能等于现价", Toast.LENGTH_SHORT)
	                			.show();
                    	}else if(downPrice == nowPrice){
                    		showDialog(DIALOG_addOrModifyAlert);
	                        Toast.makeText(MyAlertEditActivity.this, "下破不能等于现价", Toast.LENGTH_SHORT)
	                			.show();
                    	}
	                    else if (upPrice != 0 && upPrice < nowPrice)
	                    {
	                    	Toast.makeText(MyAlertEditActivity.this, R.string.stock_alert_price_must_biger, Toast.LENGTH_SHORT).show();
	                    	showDialog(DIALOG_addOrModifyAlert);
	                    }
	                    else if (downPrice > nowPrice)
	                    {
	                    	Toast.makeText(MyAlertEditActivity.this, R.string.stock_alert_price_must_smaller, Toast.LENGTH_SHORT).show();
	                    	showDialog(DIALOG_addOrModifyAlert);
	                    }
	                    else if (upPrice < 0 || upPrice > 100000)
	                    {
	                    	Toast.makeText(MyAlertEditActivity.this, R.string.my_stock_alert_price_error, Toast.LENGTH_SHORT).show();
	                    	showDialog(DIALOG_addOrModifyAlert);
	                    }else
	                    {
		                    // toEditAlert is null when adding, so an added alert is built by the
		                    // listener from the static fields rather than passed in here.
		                    showDialog(DIALOG_submiting);
		                    addAlertListener = new AddAlertListener(toEditAlert, alertEditType);
			                TransHandler.submitDataToServer("http://203.0.113.1/wbsc/spi/setalertprice.do", 
			                			TransDataHelper.getUserAddAlertData(marketType, alertEditTempCode, alertEditTempUpPrice, alertEditTempDownPrice), addAlertListener);
	                    }
	                    
                    }
                }

                /**
                 * 判断要添加的预警是否正在被预警
                 */
                private boolean isInAlertList()
                {
                    boolean ret = false;
                    int size = private_model.alertList.size();
                    for (int i = 0; i < size; i++)
                    {
                        String stockName = private_model.alertList.get(i).stockName;
                        if (alertStockName.equals(stockName))
                        {
                            ret = true;
                            break;
                        }
                    }
                    return ret;
                }
            }).setNegativeButton(R.string.my_stock_edit_btn_cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    removeDialog(DIALOG_addOrModifyAlert);
                }
            });

            // Cancelling removes the dialog as well, so the next show rebuilds it instead of
            // reusing stale content.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface arg0)
                {
                    removeDialog(DIALOG_addOrModifyAlert);
                }

            });
            dialog = dlg.create();
            break;
        case DIALOG_hintDelete:
            
            // The title appends toEditAlert's name, so toEditAlert must be set before this dialog
            // is shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(null).setCancelable(
                                                                                                    false).setTitle(
                                                                                                                    getString(R.string.stock_alert_hint_delete)
                                                                                                                            + toEditAlert.stockName
                                                                                                                            + " ？");
            builder.setPositiveButton(R.string.my_stock_edit_btn_confirm, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    removeDialog(DIALOG_hintDelete);
                    showDialog(DIALOG_submiting);
                    addAlertListener = new AddAlertListener(toEditAlert, ALERT_EDIT_TYPE_DELETE);
                    // Uses a different request than the set-alert path, with a "0" price and a "p"
                    // field; the reply goes to the same listener in delete mode.
                    TransHandler.submitDataToServer("http://203.0.113.1/wbsc/spi/alertprice.do", 
                    		TransDataHelper.getAddAlertData(toEditAlert.market, toEditAlert.stockCode, "0", "p"), addAlertListener);
                }
            }).setNegativeButton(R.string.my_stock_edit_btn_cancel, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int whichButton)
                {
                    removeDialog(DIALOG_hintDelete);
                }
            });
            dialog = builder.create();
            break;
        case DIALOG_del:            
            // Calling getAlertName here re-creates the check-state array each time this dialog is
            // built, so old selections never carry over.
            String[] alertNames = getAlertName();
            AlertDialog.Builder dlg1 = new AlertDialog.Builder(this).setIcon(null).setTitle("删除预警");
            if (alertNames != null)
            {            	
                dlg1.setMultiChoiceItems(alertNames, null, new DialogInterface.OnMultiChoiceClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton, boolean isChecked)
                    {
                        // whichButton is the row position, which matches the alertList index
                        // because the names were built in list order.
                        deleteAlertStockCheckStates[whichButton] = isChecked;
                    }
                }).setNeutralButton("删除预警", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        removeDialog(DIALOG_del);
                        showDialog(DIALOG_submiting);
                        try
                        {
                            if (isDeleteStockSelected())
                            {
                                showDialog(DIALOG_submiting);                                
                                // Runs on its own thread because each deleteAlertStockFromModel
                                // call blocks in wait() until the reply arrives.
                                Thread mdeleteThread = new Thread(new Runnable()
                                {
                                    public void run()
                                    {
                                        int length = deleteAlertStockCheckStates.length;
                                        // Walking from the last index down keeps the remaining
                                        // indexes valid while the listener removes alerts from the
                                        // list.
                                        for (int i = length - 1; i >= 0; i--)
                                        {
                                            if (deleteAlertStockCheckStates[i])
                                            {
                                                deleteAlertStockFromModel(i);
                                            }
                                        }
                                    }
                                });
                                mdeleteThread.start();

                            }
                            else
                            {
                                    // Nothing was checked, so the progress dialog shown above is
                                    // taken down again.
                                    removeDialog(DIALOG_submiting);
                                    Toast.makeText(MyAlertEditActivity.this, R.string.my_stock_edit_nothing_to_delete,
                                            Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }).setNegativeButton(R.string.my_stock_edit_btn_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        removeDialog(DIALOG_del);
                    }
                });                
            }
            else
            {            	
                dlg1.setMessage("请添加我的预警").setNegativeButton(R.string.my_stock_edit_btn_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        removeDialog(DIALOG_del);
                    }
                });
            }
            dlg1.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface arg0)
                {
                    removeDialog(DIALOG_del);
                }

            });
            dialog = dlg1.create();
            break;
        }
        return dialog;
    }

    /**
     * Formats the integer prices with the decimal count StockDataTool gives for this stock and
     * converts the numeric code to a string. It keeps the previous up/down price strings, and
     * setting isUpdate makes the next onStart or onRestart reopen the add dialog.
     */
    public static void setStockAlertInfor(int isIndex, int stockCode, int marketType, String stockName,
    		int curPrice, int hPrice, int lPrice)
    {
        isUpdate = true;
        alertStockName = stockName.trim();
        MyAlertEditActivity.isIndex = isIndex;
        int priceEndLength = StockDataTool.getStockDecimalCount(isIndex, stockCode);
		Log.d(TAG, "priceEndLength:" + priceEndLength);
		Log.d(TAG, "isIndex:" + isIndex);
		alertStockCurrentPrice = StockDataTool.formatFloat(curPrice, ".", priceEndLength);
		alertStockHighPrice = StockDataTool.formatFloat(hPrice, ".", priceEndLength);
		alertStockLowerPrice = StockDataTool.formatFloat(lPrice, ".", priceEndLength);
		MyAlertEditActivity.marketType = marketType;
        alertEditTempCode = StockDataTool.stockCodeToString(stockCode);
        
		Log.d(TAG, "alertEditTempCode:" + alertEditTempCode);
    }

    /**
     * Takes the prices and code as ready-made strings without formatting; like the other setters,
     * it sets isUpdate so the add dialog reopens.
     */
    public static void setStockAlertFromTimeExist(byte isIndex, String stockCode, byte marketType, String stockName,
                                             String curPrice, String hPrice, String lPrice)
    {
        isUpdate = true;
        alertStockName = stockName.trim();
        MyAlertEditActivity.isIndex = isIndex;
        alertStockCurrentPrice = curPrice;
        alertStockHighPrice = hPrice;
        alertStockLowerPrice = lPrice;
        MyAlertEditActivity.marketType = marketType;
        alertEditTempCode = stockCode;
    }
    
    /**
     * A null name becomes an empty string, which is not the placeholder, so the confirm handler's
     * stock-chosen check passes. Unlike setStockAlertInfor, it also clears both price fields.
     */
    public static void setStockAlertFromTimeNoExist(int isIndex, int stockCode, int marketType, String stockName,
    		int curPrice, int hPrice, int lPrice)
    {
        isUpdate = true;
        alertStockName = "";
        if(stockName != null)
        	alertStockName = stockName.trim();
        MyAlertEditActivity.isIndex = isIndex;
        int priceEndLength = StockDataTool.getStockDecimalCount(isIndex, stockCode);
		Log.d(TAG, "priceEndLength:" + priceEndLength);
		alertStockCurrentPrice = StockDataTool.formatFloat(curPrice, ".", priceEndLength);
		alertStockHighPrice = StockDataTool.formatFloat(hPrice, ".", priceEndLength);
		alertStockLowerPrice = StockDataTool.formatFloat(lPrice, ".", priceEndLength);
		MyAlertEditActivity.marketType = marketType;
        alertEditTempCode = StockDataTool.stockCodeToString(stockCode);
        alertEditTempUpPrice = "";
		alertEditTempDownPrice = "";
    }
    
    /**
     * Static, so it depends on myAlertIns set in onCreate. It reassigns the static widget fields,
     * which lets onClick recognise the current dialog's stock button by identity.
     */
    private static View generateAddAlertView()
    {
        LayoutInflater factory = LayoutInflater.from(myAlertIns);
        final View addAlert = factory.inflate(R.layout.hq_my_stock_add_alert, null);
        stockCodeEdit = ((Button) addAlert.findViewById(R.id.hq_my_stock_add_alert_edit_stock));
        curPriceEdit = ((TextView) addAlert.findViewById(R.id.hq_my_stock_alert_cur_price));
        highPriceEdit = (TextView) addAlert.findViewById(R.id.hq_my_stock_alert_high_price);
        floorPriceEdit = (TextView) addAlert.findViewById(R.id.hq_my_stock_alert_floor_price);
        stockCodeEdit.setOnClickListener(myAlertIns);
        Log.d(TAG, "generateAddAlertViewgenerateAddAlertView");
        if (alertStockName != null)
        {
        	stockCodeEdit.setText(alertStockName);
        	stockCodeEdit.setTextSize(15);
        }
        Log.d(TAG, "alertStockCurrentPrice:"+alertStockCurrentPrice);
        if(alertStockCurrentPrice != null)
        {
        	curPriceEdit.setText("现价："+alertStockCurrentPrice);
        	curPriceEdit.setTextSize(15);
        }
        Log.d(TAG, "alertStockHighPrice:"+alertStockHighPrice);
        if(alertStockHighPrice != null)
        {
	        highPriceEdit.setText("涨停："+alertStockHighPrice);
	        highPriceEdit.setTextSize(15);
        }
        Log.d(TAG, "alertStockHighPrice:"+alertStockHighPrice);
        if(alertStockLowerPrice != null)
        {
        	floorPriceEdit.setText("跌停："+alertStockLowerPrice);
        	floorPriceEdit.setTextSize(15);
        }
        upPriceEdit = (EditText) addAlert.findViewById(R.id.hq_my_stock_add_alert_edit_up_price);
        upPriceEdit.setText(alertEditTempUpPrice);

        downPriceEdit = (EditText) addAlert.findViewById(R.id.hq_my_stock_add_alert_edit_down_price);
        downPriceEdit.setText(alertEditTempDownPrice);
        return addAlert;
    }

    /**
     * 判断要添加的预警是否正在被预警，是则更新其预警价格
     */
    private boolean isInAlertList()
    {
        boolean ret = false;
        int size = private_model.alertList.size();
        for (int i = 0; i < size; i++)
        {
            M_StockAlert alertStock = private_model.alertList.get(i);
            if (alertStockName.equals(alertStock.stockName))
            {
                ret = true;
                alertStock.upPrice = alertEditTempUpPrice;
                alertStock.downPrice = alertEditTempDownPrice;
                break;
            }
        }
        return ret;
    }
    
    @Override
    protected void refresh()
    {
        super.refresh();
    }
    
    /**
     * 提交预警信息后处理服务器返回的监听器
     *
     */
    
    private class AddAlertListener implements NetRawListener
    {
        private M_StockAlert alert;
        /** 是否已取消 */
        private boolean          isCanceled;
        private DisconnectableConnection connector;
        private int action;

        public AddAlertListener(M_StockAlert alert, int action)
        {
            super();
            this.alert = alert;
            this.action = action;
        }

        /**
         * Closes any connection already reported; onConnectorCreated checks the same flag, so a
         * connector that arrives after cancel is closed too.
         */
        public synchronized void cancel()
        {
            isCanceled = true;
            if (connector != null) {
                connector.disconnect();
                connector = null;
            }
        }
        
        public void setTransportUsedTime(long time)
        {
        }
        public void setTag(Object tag)
        {
        }
        
        /**
         * A reply is applied only when it parses and retcode is 0; a cancelled listener only logs
         * the reply.
         */
        public synchronized void onResult(byte[] data)
        {
            Log.d("model", "add my stock respond:\n" + (data == null ? "null" : new String(data)));
            if (isCanceled)
            {
                Log.w("net", "MyStockListActivity: delete listener[" + this + "] is canceled!");
            }
            else
            {
                M_AddAlertRespond respond = null;
                try
                {
                    // A null or unparsable reply leaves respond null, which falls through to the
                    // failure toast below.
                    respond = M_AddAlertRespond.parse(XmlParser.getParser(data));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (respond != null && respond.retcode == 0)
                {
                    if (action == ALERT_EDIT_TYPE_ADD)
                    {
                    	// The result code and the needToRefresh flag tell the stock list screen to
                    	// reload.
                    	MyAlertEditActivity.this.setResult(2222);
                        MyStockListActivity.needToRefresh = true;
                        // When an alert with the same name exists its prices are updated in place;
                        // otherwise a new alert is built from the static dialog fields and
                        // appended.
                        if (!isInAlertList())
                        {
                            alert = new M_StockAlert(alertStockCurrentPrice,alertStockHighPrice,
                            		alertStockLowerPrice, 
                            		isIndex,
                                    marketType,
                                    alertStockName,
                                    alertEditTempCode,
                                    alertEditTempUpPrice,
                                    alertEditTempDownPrice);
                            private_model.alertList.add(alert);
                        }
                    }
                    else if (action == ALERT_EDIT_TYPE_DELETE)
                    {
                        MyAlertEditActivity.this.setResult(2222);
                        MyStockListActivity.needToRefresh = true;
                        // Removes the alert object this listener was created with from the shared
                        // list.
                        private_model.alertList.remove(alert);

                    }
                    else if (action == ALERT_EDIT_TYPE_MODIFY)
                    {
                    			alert.upPrice = alertEditTempUpPrice;
                    			alert.downPrice = alertEditTempDownPrice;
                    }
                    // runOnUiThread makes the adapter refresh run on the UI thread, whichever
                    // thread delivers the reply.
                    runOnUiThread(new Runnable()
                    {
						public void run() {
							listAdapter.notifyDataSetChanged();
						}
                    	
                    });
                }
                else
                {
                    Tools.showToastOnUiThread(MyAlertEditActivity.this,
                                              getString(R.string.stock_alert_submit_fail));
                }
                
                // Runs after both success and failure, so the progress dialog never stays up for a
                // reply that was not cancelled.
                dismissDialog(DIALOG_submiting);
                connector = null;
                addAlertListener = null;
                // Wakes the delete thread waiting in deleteAlertStockFromModel; after an add or
                // modify no thread is waiting, so the notify has no effect.
                synchronized (MyAlertEditActivity.this)
                {
                    MyAlertEditActivity.this.notify();
                }
            }
        }

        public synchronized boolean isCanceled()
        {
            return isCanceled;
        }

        /**
         * Keeps the connector so cancel can close it later, and closes it at once if cancel came
         * first.
         */
        public synchronized void onConnectorCreated(DisconnectableConnection connector)
        {
            this.connector = connector;
            if (isCanceled)
            {
                connector.disconnect();
            }
        }
    }
}
